/*
 * Converts RegisterRequestDto to and from a JSON object with five required string fields:
 * first_name, last_name, email, password and confirm_password. No field has a default, so fromJson
 * needs no mask or reflection. It collects each value in a local, rejects a JSON null at its key,
 * and calls the constructor once the object is closed, failing on any key that never appeared.
 * toJson writes the five keys in the same fixed order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RegisterRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RegisterRequestDto>() {
  /**
   * The order matters, because selectName returns the index 0 to 4 used by the when branches
   * below, or -1 for other keys.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("first_name", "last_name", "email",
      "password", "confirm_password")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "firstName")

  /**
   * 40 is 21 + 18 + 1, the length of the finished string.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("RegisterRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): RegisterRequestDto {
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var password: String? = null
    var confirmPassword: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and the null check runs on each occurrence.
      when (reader.selectName(options)) {
        0 -> {
          firstName = stringAdapter.fromJson(reader)
          if (firstName == null) {
            throw Util.unexpectedNull("firstName", "first_name", reader)
          }
        }
        1 -> {
          lastName = stringAdapter.fromJson(reader)
          if (lastName == null) {
            throw Util.unexpectedNull("lastName", "last_name", reader)
          }
        }
        2 -> {
          email = stringAdapter.fromJson(reader)
          if (email == null) {
            throw Util.unexpectedNull("email", "email", reader)
          }
        }
        3 -> {
          password = stringAdapter.fromJson(reader)
          if (password == null) {
            throw Util.unexpectedNull("password", "password", reader)
          }
        }
        4 -> {
          confirmPassword = stringAdapter.fromJson(reader)
          if (confirmPassword == null) {
            throw Util.unexpectedNull("confirmPassword", "confirm_password", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The missing-key checks run in parameter order, so a body lacking both email and password
    // reports email.
    return RegisterRequestDto(
      firstName = firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
      lastName = lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
      email = email ?: throw Util.missingProperty("email", "email", reader),
      password = password ?: throw Util.missingProperty("password", "password", reader),
      confirmPassword = confirmPassword ?: throw Util.missingProperty("confirmPassword",
          "confirm_password", reader)
    )
  }

  /**
   * The fields are non-null, so each key is always written with a string value.
   */
  override fun toJson(writer: JsonWriter, value_: RegisterRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("first_name")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("last_name")
    stringAdapter.toJson(writer, value_.lastName)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.name("confirm_password")
    stringAdapter.toJson(writer, value_.confirmPassword)
    writer.endObject()
  }
}

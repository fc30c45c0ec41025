/*
 * Converts a password-change request to and from a JSON object whose three snake_case keys map to
 * three required strings. One string adapter from the given Moshi instance serves all three
 * fields. The options table fixes the key indexes that fromJson matches on.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ChangePasswordRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ChangePasswordRequestDto>() {
  /**
   * selectName returns a matched key's position in this list, so the branches 0, 1 and 2 in
   * fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("current_password",
      "new_password", "confirm_password")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "currentPassword")

  /**
   * 46 is the exact result length: 21 characters of prefix, 24 of type name and 1 closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ChangePasswordRequestDto").append(')') }

  /**
   * Keys may come in any order, and a repeated key overwrites the earlier value. A key holding
   * JSON null fails at once, while an absent key fails only after the object is closed.
   */
  public override fun fromJson(reader: JsonReader): ChangePasswordRequestDto {
    var currentPassword: String? = null
    var newPassword: String? = null
    var confirmPassword: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> currentPassword = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentPassword",
            "current_password", reader)
        1 -> newPassword = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newPassword",
            "new_password", reader)
        2 -> confirmPassword = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("confirmPassword",
            "confirm_password", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"current_password":"a","new_password":"b"}, confirmPassword is still null here, so
    // missingProperty is thrown for confirm_password.
    return ChangePasswordRequestDto(
        currentPassword = currentPassword ?: throw
            Util.missingProperty("currentPassword", "current_password", reader),
        newPassword = newPassword ?: throw Util.missingProperty("newPassword", "new_password",
            reader),
        confirmPassword = confirmPassword ?: throw
            Util.missingProperty("confirmPassword", "confirm_password", reader)
    )
  }

  /**
   * A null DTO is rejected, and the three keys are always written in the same fixed order.
   */
  public override fun toJson(writer: JsonWriter, value_: ChangePasswordRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("current_password")
    stringAdapter.toJson(writer, value_.currentPassword)
    writer.name("new_password")
    stringAdapter.toJson(writer, value_.newPassword)
    writer.name("confirm_password")
    stringAdapter.toJson(writer, value_.confirmPassword)
    writer.endObject()
  }
}

/*
 * Reads and writes ResetPasswordWithOTPRequestDto as a JSON object with four required string keys.
 * fromJson collects values in any key order and skips unknown keys. It builds the object only
 * after endObject, so a missing key fails there, while an explicit null fails as soon as it is
 * read. toJson writes the keys in a fixed order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ResetPasswordWithOTPRequestDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<ResetPasswordWithOTPRequestDto>() {
  /**
   * Positions here match the when branches in fromJson, so reordering them means renumbering those
   * cases.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("email", "otp", "new_password",
      "confirm_password")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("ResetPasswordWithOTPRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): ResetPasswordWithOTPRequestDto {
    // These nullable locals only track whether a key has been seen yet; the constructor call below
    // rejects any that are still null.
    var emailValue: String? = null
    var otpValue: String? = null
    var newPasswordValue: String? = null
    var confirmPasswordValue: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present with a JSON null throws at once via unexpectedNull, which names
        // both the Kotlin property and the JSON key.
        0 -> emailValue = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("email", "email", reader)
        1 -> otpValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("otp", "otp",
            reader)
        2 -> newPasswordValue = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("newPassword", "new_password", reader)
        3 -> confirmPasswordValue = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("confirmPassword", "confirm_password", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object throws via missingProperty. If a key appears twice, the last
    // value read wins.
    return ResetPasswordWithOTPRequestDto(
        email = emailValue ?: throw Util.missingProperty("email", "email", reader),
        otp = otpValue ?: throw Util.missingProperty("otp", "otp", reader),
        newPassword = newPasswordValue ?: throw Util.missingProperty("newPassword", "new_password",
            reader),
        confirmPassword = confirmPasswordValue ?: throw Util.missingProperty("confirmPassword",
            "confirm_password", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ResetPasswordWithOTPRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("otp")
    stringAdapter.toJson(writer, value_.otp)
    writer.name("new_password")
    stringAdapter.toJson(writer, value_.newPassword)
    writer.name("confirm_password")
    stringAdapter.toJson(writer, value_.confirmPassword)
    writer.endObject()
  }
}

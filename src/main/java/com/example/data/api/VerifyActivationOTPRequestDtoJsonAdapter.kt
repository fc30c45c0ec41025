/*
 * Reads and writes VerifyActivationOTPRequestDto as a JSON object with required email and otp
 * strings, both handled by one String adapter from Moshi. fromJson collects values while skipping
 * unknown keys and checks that both are present only after the whole object is consumed. toJson
 * writes the two keys in a fixed order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
@OptIn(ExperimentalStdlibApi::class)
public class VerifyActivationOTPRequestDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VerifyActivationOTPRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("email", "otp")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("VerifyActivationOTPRequestDto").append(')')
  }

  public override fun fromJson(reader: JsonReader): VerifyActivationOTPRequestDto {
    var email: String? = null
    var otp: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with a JSON null fails here with unexpectedNull; a repeated key is
        // overwritten by its last value.
        0 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
            reader)
        1 -> otp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("otp", "otp", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key missing from the object fails here with missingProperty, since neither property has a
    // default.
    return VerifyActivationOTPRequestDto(
        email = email ?: throw Util.missingProperty("email", "email", reader),
        otp = otp ?: throw Util.missingProperty("otp", "otp", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: VerifyActivationOTPRequestDto?) {
    // Only non-null values are accepted; callers needing null output must wrap the adapter with
    // nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value.email)
    writer.name("otp")
    stringAdapter.toJson(writer, value.otp)
    writer.endObject()
  }
}

/*
 * Converts VerifyOTPRequestDto to and from a two-key JSON object, with email and otp both read and
 * written through a single String adapter from Moshi. Reading loops over the object's keys,
 * skipping unrecognised ones, and validates presence after endObject. Writing emits email then
 * otp.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
@OptIn(ExperimentalStdlibApi::class)
public class VerifyOTPRequestDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VerifyOTPRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("email", "otp")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("VerifyOTPRequestDto").append(')')
  }

  public override fun fromJson(reader: JsonReader): VerifyOTPRequestDto {
    var email: String? = null
    var otp: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for either key throws unexpectedNull at once; if a key repeats,
        // its later value wins.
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
    // A key that never appeared throws missingProperty here, because both constructor parameters
    // lack defaults.
    return VerifyOTPRequestDto(
        email = email ?: throw Util.missingProperty("email", "email", reader),
        otp = otp ?: throw Util.missingProperty("otp", "otp", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: VerifyOTPRequestDto?) {
    // A null value is rejected outright; wrapping with nullSafe is needed to write null.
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

/*
 * Reads and writes the single-key JSON body holding an email for SendOTPRequestDto. Reading skips
 * unknown keys, reads email through a String adapter and then builds the object, while writing
 * always emits the one key.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SendOTPRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SendOTPRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("email")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  /**
   * 39 is the exact length: 21 for the prefix, 17 for the type name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SendOTPRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): SendOTPRequestDto {
    var email: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A present but null email throws unexpectedNull here, while a missing key falls through
        // to missingProperty below, so the two errors stay distinct.
        0 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
            reader)
      }
    }
    reader.endObject()
    return SendOTPRequestDto(
      email = email ?: throw Util.missingProperty("email", "email", reader),
    )
  }

  override fun toJson(writer: JsonWriter, value_: SendOTPRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.endObject()
  }
}

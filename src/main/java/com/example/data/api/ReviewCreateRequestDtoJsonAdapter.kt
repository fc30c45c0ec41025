/*
 * Reads and writes ReviewCreateRequestDto as a JSON object with one required "review" string, and
 * ignores any other keys on input.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ReviewCreateRequestDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<ReviewCreateRequestDto>() {
  /**
   * Index 0 in these options selects the review branch in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("review")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "review")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ReviewCreateRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): ReviewCreateRequestDto {
    var reviewValue: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws here, while an absent key is caught after endObject by
        // missingProperty.
        0 -> reviewValue = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("review", "review", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ReviewCreateRequestDto(
        review = reviewValue ?: throw Util.missingProperty("review", "review", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReviewCreateRequestDto?) {
    // Null input is rejected outright; callers that need null output must wrap the adapter with
    // nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("review")
    stringAdapter.toJson(writer, value_.review)
    writer.endObject()
  }
}

/*
 * Converts between JSON objects with the keys section_title, count and results and
 * SearchTrendingResponse values, using Moshi. fromJson reads each known key through a delegate
 * adapter for its type and clears one bit of a mask for each key it sees. It then either calls the
 * plain constructor or calls a cached reflective constructor that fills in the missing parameters.
 * toJson always writes all three keys in a fixed order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [SearchTrendingResponse].
 */
class SearchTrendingResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SearchTrendingResponse>() {
  /**
   * Option indexes 0, 1 and 2 select the matching when branches in fromJson, so this order must
   * stay in step with them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("section_title", "count",
      "results")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "sectionTitle")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "count")

  /**
   * Unlike the two nullable adapters, a null from this one makes fromJson throw, since results is
   * a non-null list.
   */
  private val listOfSearchItemDtoAdapter: JsonAdapter<List<SearchItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SearchItemDto::class.java),
      emptySet(), "results")

  @Volatile
  private var constructorRef: Constructor<SearchTrendingResponse>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("SearchTrendingResponse").append(')') }

  override fun fromJson(reader: JsonReader): SearchTrendingResponse {
    var sectionTitle: String? = null
    var count: Int? = null
    var results: List<SearchItemDto>? = null
    // Starts as all ones, and each key read clears its bit: bit 0 for section_title, bit 1 for
    // count and bit 2 for results; any bit still set tells the defaults constructor to use that
    // parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          sectionTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (-1 - 1) // 11111111111111111111111111111110
        }
        1 -> {
          count = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (-1 - 2) // 11111111111111111111111111111101
        }
        2 -> {
          results = listOfSearchItemDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("results", "results", reader)
          mask0 = mask0 and (-1 - 4) // 11111111111111111111111111111011
        }
      }
    }
    reader.endObject()
    // -8 means all three properties were read, so no defaults are needed.
    return if (mask0 == -8) {
      SearchTrendingResponse(
        sectionTitle = sectionTitle,
        count = count,
        results = results as List<SearchItemDto>
      )
    } else {
      // Example: if count is absent, bits 0 and 2 are cleared, so mask0 is -6, bit 1 stays set and
      // only count takes its default; the trailing mask and null marker fit the Kotlin defaults
      // constructor looked up here.
      val localConstructor: Constructor<SearchTrendingResponse> = this.constructorRef ?:
          SearchTrendingResponse::class.java.getDeclaredConstructor(*arrayOf(
          String::class.java, Int::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)).also { this.constructorRef = it }
      localConstructor.newInstance(
          sectionTitle,
          count,
          results,
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: SearchTrendingResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("section_title")
    nullableStringAdapter.toJson(writer, value_.sectionTitle)
    writer.name("count")
    nullableIntAdapter.toJson(writer, value_.count)
    writer.name("results")
    listOfSearchItemDtoAdapter.toJson(writer, value_.results)
    writer.endObject()
  }
}

/*
 * Converts SearchSuggestionsResponse to and from JSON with Moshi. The keys count, next, previous
 * and results are matched by index, decoded with per-type adapters, and tracked in a bit mask.
 * When all four keys appear, the constructor is called directly. Otherwise a cached reflective
 * call to the defaults constructor fills in the absent ones, so a missing results key yields an
 * empty list and the other missing keys yield null.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchSuggestionsResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SearchSuggestionsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("count", "next", "previous",
      "results")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "count")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "next")

  /**
   * Built for the parameterized type List<SearchItemDto>, so each element is decoded by the
   * adapter Moshi resolves for SearchItemDto.
   */
  private val listOfSearchItemDtoAdapter: JsonAdapter<List<SearchItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SearchItemDto::class.java),
      emptySet(), "results")

  @Volatile
  private var constructorRef: Constructor<SearchSuggestionsResponse>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("SearchSuggestionsResponse").append(')') }

  override fun fromJson(reader: JsonReader): SearchSuggestionsResponse {
    var count: Int? = null
    var next: String? = null
    var previous: String? = null
    var results: List<SearchItemDto>? = null
    // For example, JSON holding only results clears bit 3, giving 0xfffffff7. That is not
    // 0xfffffff0, so the reflective path runs, and count, next and previous take their null
    // defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          count = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          next = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          previous = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          // An explicit null here throws, while a missing key falls back to the empty-list
          // default.
          results = listOfSearchItemDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("results", "results", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All 4 properties were read, so no defaults are needed.
    if (mask0 == 0xfffffff0.toInt()) {
      return SearchSuggestionsResponse(
        count = count,
        next = next,
        previous = previous,
        results = results!!,
      )
    } else {
      // The signature is the four property types followed by the Int mask and the marker type. It
      // is looked up once and then reused from constructorRef.
      val localConstructor: Constructor<SearchSuggestionsResponse> = this.constructorRef ?:
          SearchSuggestionsResponse::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
          count,
          next,
          previous,
          results,
          mask0,
          /* DefaultConstructorMarker */ null,
      )
    }
  }

  /**
   * Rejects null like the item adapter does; write nullable values through nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: SearchSuggestionsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("count")
    nullableIntAdapter.toJson(writer, value_.count)
    writer.name("next")
    nullableStringAdapter.toJson(writer, value_.next)
    writer.name("previous")
    nullableStringAdapter.toJson(writer, value_.previous)
    writer.name("results")
    listOfSearchItemDtoAdapter.toJson(writer, value_.results)
    writer.endObject()
  }
}

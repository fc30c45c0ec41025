/*
 * Converts SeasonListResponse to and from a JSON object with Moshi. fromJson hands each known key
 * to a per-type adapter and records in a bit mask which keys were present. When all five keys are
 * present it calls the primary constructor. Otherwise it calls Kotlin's default-argument
 * constructor through reflection, so any missing property takes its declared default.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SeasonListResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SeasonListResponse>() {
  /**
   * selectName returns the index of a name in this list, so the branches 0 to 4 in fromJson must
   * keep this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("count", "next", "previous",
      "selected_genre", "results")

  /**
   * Asking for the boxed Integer type gives a null-tolerant adapter, so a JSON null count decodes
   * to null instead of failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "count")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "next")

  private val listOfSeasonListItemDtoAdapter: JsonAdapter<List<SeasonListItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SeasonListItemDto::class.java),
      emptySet(), "results")

  /**
   * Caches the reflective constructor so later partial decodes skip getDeclaredConstructor; if two
   * first calls race, each may look it up and the last write is kept.
   */
  @Volatile
  private var constructorRef: Constructor<SeasonListResponse>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SeasonListResponse").append(')') }

  override fun fromJson(reader: JsonReader): SeasonListResponse {
    // Starts with every bit set, and each key that is read clears its bit (count is bit 0, results
    // is bit 4); a bit still set means the constructor should use that property's default.
    var mask0 = -1
    var count: Int? = null
    var next: String? = null
    var previous: String? = null
    var selectedGenre: String? = null
    var results: List<SeasonListItemDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          count = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          next = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          previous = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          selectedGenre = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // An explicit JSON null for results is rejected, while a missing results key falls back
          // to emptyList().
          results = listOfSeasonListItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("results",
              "results", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is -1 with the low five bits cleared, so this branch runs only if all five keys
    // were read; a body with only results leaves mask0 at 0xffffffef and goes to the reflective
    // path.
    if (mask0 == 0xffffffe0.toInt()) {
      return SeasonListResponse(
        count = count,
        next = next,
        previous = previous,
        selectedGenre = selectedGenre,
        results = results as List<SeasonListItemDto>
      )
    }
    // The parameter list must match Kotlin's synthetic constructor: the five property types, then
    // the int mask, then the marker parameter, which receives null below.
    val localConstructor = constructorRef ?:
        SeasonListResponse::class.java.getDeclaredConstructor(Int::class.javaObjectType,
        String::class.java, String::class.java, String::class.java,
        List::class.java, kotlin.Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    return localConstructor.newInstance(
      count,
      next,
      previous,
      selectedGenre,
      results,
      mask0,
      null
    )
  }

  /**
   * Writes all five properties in a fixed order, even when they equal their defaults; a null
   * value_ is refused unless the adapter is wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: SeasonListResponse?) {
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
    writer.name("selected_genre")
    nullableStringAdapter.toJson(writer, value_.selectedGenre)
    writer.name("results")
    listOfSeasonListItemDtoAdapter.toJson(writer, value_.results)
    writer.endObject()
  }
}

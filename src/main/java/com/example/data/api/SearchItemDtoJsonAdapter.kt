/*
 * Converts between JSON objects and SearchItemDto with Moshi, mapping fourteen snake_case keys to
 * matching properties. fromJson looks up each key by index in options, decodes its value with an
 * adapter shared by all properties of that type, and clears one bit per key found in a mask. After
 * the object ends, the mask chooses between a direct constructor call and a cached reflective call
 * to the Kotlin defaults constructor. toJson writes every name in one fixed order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SearchItemDto>() {
  /**
   * selectName returns an index into this list, or -1 for an unknown key, so this order must match
   * the numbered branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "id",
      "title", "series_title", "slug", "series_slug", "season_number", "year", "poster", "backdrop",
      "overview", "rating", "runtime", "episode_count")

  /**
   * Shared by type and title; fromJson adds its own explicit-null check for both.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * id is a non-null Long, which is why the defaults constructor signature below uses a primitive
   * long for it.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "id")

  /**
   * Shared by the seven optional string properties, from seriesTitle to runtime.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "seriesTitle")

  /**
   * Shared by seasonNumber, year and episodeCount.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "seasonNumber")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "rating")

  /**
   * Caches the reflectively looked-up defaults constructor. If two threads race on the first
   * lookup, each may store one, but both store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<SearchItemDto>? = null

  /**
   * The capacity 35 is the exact length of the result: 21 characters of prefix, 13 for the class
   * name, and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("SearchItemDto").append(')') }

  override fun fromJson(reader: JsonReader): SearchItemDto {
    var type: String? = null
    var id: Long? = 0L
    var title: String? = null
    var seriesTitle: String? = null
    var slug: String? = null
    var seriesSlug: String? = null
    var seasonNumber: Int? = null
    var year: Int? = null
    var poster: String? = null
    var backdrop: String? = null
    var overview: String? = null
    var rating: Double? = null
    var runtime: String? = null
    var episodeCount: Int? = null
    // Starts with all bits set. Bit n is cleared when the key at options index n is read, so any
    // bit still set marks a property whose default the constructor must supply.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // This throws only on an explicit JSON null. A missing "type" key skips this branch and
          // leaves bit 0 set.
          type = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("type", "type", reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
              reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          title = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("title", "title", reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          // Optional properties clear their bit even when the JSON value is null, so an explicit
          // null overrides whatever default the class declares.
          seriesTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          slug = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          seriesSlug = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          seasonNumber = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          year = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          poster = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          backdrop = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          overview = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          rating = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        12 -> {
          runtime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> {
          episodeCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 13).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All 14 properties were read, so no defaults are needed.
    if (mask0 == 0xffffc000.toInt()) {
      return SearchItemDto(
        type = type!!,
        id = id!!,
        title = title!!,
        seriesTitle = seriesTitle,
        slug = slug,
        seriesSlug = seriesSlug,
        seasonNumber = seasonNumber,
        year = year,
        poster = poster,
        backdrop = backdrop,
        overview = overview,
        rating = rating,
        runtime = runtime,
        episodeCount = episodeCount,
      )
    } else {
      // Taken when any key is absent. For example, JSON with only type, id and title gives a mask
      // of -1 with bits 0 to 2 cleared, which is 0xfffffff8. The signature lists the fourteen
      // property types, then an Int mask and the marker type.
      val localConstructor: Constructor<SearchItemDto> = this.constructorRef ?:
          SearchItemDto::class.java.getDeclaredConstructor(String::class.java, Long::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
          String::class.java, String::class.java, Double::class.javaObjectType,
          String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // The synthetic constructor substitutes the declared default for each parameter whose mask
      // bit is set, ignoring the placeholder value passed here. The marker argument is always
      // null.
      return localConstructor.newInstance(
          type,
          id,
          title,
          seriesTitle,
          slug,
          seriesSlug,
          seasonNumber,
          year,
          poster,
          backdrop,
          overview,
          rating,
          runtime,
          episodeCount,
          mask0,
          /* DefaultConstructorMarker */ null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SearchItemDto?) {
    // Null is rejected here; callers that need to write null must use the nullSafe() wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null optional values are handed to the writer, whose serializeNulls setting decides whether
    // those names appear.
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("series_title")
    nullableStringAdapter.toJson(writer, value_.seriesTitle)
    writer.name("slug")
    nullableStringAdapter.toJson(writer, value_.slug)
    writer.name("series_slug")
    nullableStringAdapter.toJson(writer, value_.seriesSlug)
    writer.name("season_number")
    nullableIntAdapter.toJson(writer, value_.seasonNumber)
    writer.name("year")
    nullableIntAdapter.toJson(writer, value_.year)
    writer.name("poster")
    nullableStringAdapter.toJson(writer, value_.poster)
    writer.name("backdrop")
    nullableStringAdapter.toJson(writer, value_.backdrop)
    writer.name("overview")
    nullableStringAdapter.toJson(writer, value_.overview)
    writer.name("rating")
    nullableDoubleAdapter.toJson(writer, value_.rating)
    writer.name("runtime")
    nullableStringAdapter.toJson(writer, value_.runtime)
    writer.name("episode_count")
    nullableIntAdapter.toJson(writer, value_.episodeCount)
    writer.endObject()
  }
}

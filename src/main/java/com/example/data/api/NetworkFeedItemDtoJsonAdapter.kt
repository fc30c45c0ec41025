/*
 * Converts feed items between JSON and NetworkFeedItemDto in both directions using Moshi. Reading
 * walks the object once and matches each key against a fixed options table to choose a
 * per-property delegate adapter. It also records in a bit mask which of the eighteen keys
 * appeared. That mask then picks how the object is built: a direct constructor call when every key
 * was present, or a cached reflective call to the defaults constructor otherwise. Writing emits
 * every property under its snake_case key, in the same order as the options table.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NetworkFeedItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NetworkFeedItemDto>() {
  /**
   * The order of this list is a contract: selectName returns a key's position here, and fromJson
   * uses that position both as its when branch and as the bit it clears in mask0. Inserting or
   * reordering names means shifting both together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "id", "tmdb_id", "title",
      "sub_title", "slug", "series_slug", "season_number", "episode_count", "date", "year", "poster",
      "backdrop", "rating", "runtime", "dubbed_languages", "genres", "url")

  /**
   * Delegate adapters are shared by every property of the same type, and the trailing name is just
   * one representative property, so stringAdapter also reads title even though it is labelled
   * type.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "tmdbId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "subTitle")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "seasonNumber")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "rating")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "genres")

  @Volatile
  private var constructorRef: Constructor<NetworkFeedItemDto>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("NetworkFeedItemDto").append(')')
  }

  override fun fromJson(reader: JsonReader): NetworkFeedItemDto {
    var type: String? = null
    // Starts at 0L rather than null so that a non-null placeholder fills the primitive long slot
    // of the defaults constructor when the id key is absent.
    var id: Long? = 0L
    var tmdbId: Long? = null
    var title: String? = null
    var subTitle: String? = null
    var slug: String? = null
    var seriesSlug: String? = null
    var seasonNumber: Int? = null
    var episodeCount: Int? = null
    var date: String? = null
    var year: Int? = null
    var poster: String? = null
    var backdrop: String? = null
    var rating: Double? = null
    var runtime: String? = null
    var dubbedLanguages: String? = null
    var genres: List<String>? = null
    var url: String? = null
    // Every bit starts set, and each recognised key clears its own bit (the key at index n clears
    // 1 shl n). After the loop, any set bit among the low eighteen marks a property missing from
    // the JSON.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A present but null value is rejected for the non-null properties type, id, title and
          // genres, while nullable ones simply store null; either way the key counts as present
          // and its bit is cleared.
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          tmdbId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          subTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 16.inv()
        }
        5 -> {
          slug = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 32.inv()
        }
        6 -> {
          seriesSlug = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 64.inv()
        }
        7 -> {
          seasonNumber = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 128.inv()
        }
        8 -> {
          episodeCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 256.inv()
        }
        9 -> {
          date = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 512.inv()
        }
        10 -> {
          year = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 1024.inv()
        }
        11 -> {
          poster = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2048.inv()
        }
        12 -> {
          backdrop = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4096.inv()
        }
        13 -> {
          rating = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 8192.inv()
        }
        14 -> {
          runtime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 16384.inv()
        }
        15 -> {
          dubbedLanguages = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 32768.inv()
        }
        16 -> {
          genres = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("genres",
              "genres", reader)
          mask0 = mask0 and 65536.inv()
        }
        17 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 131072.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // 0xfffc0000 has only bits 18 to 31 set, so equality means all eighteen keys were seen. For
    // example, a body with only type, id and title clears bits 0, 1 and 3, giving 0xfffffff4,
    // which fails the test and takes the reflective branch.
    return if (mask0 == 0xfffc0000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      NetworkFeedItemDto(
        type = type as String,
        id = id as Long,
        tmdbId = tmdbId,
        title = title as String,
        subTitle = subTitle,
        slug = slug,
        seriesSlug = seriesSlug,
        seasonNumber = seasonNumber,
        episodeCount = episodeCount,
        date = date,
        year = year,
        poster = poster,
        backdrop = backdrop,
        rating = rating,
        runtime = runtime,
        dubbedLanguages = dubbedLanguages,
        genres = genres as List<String>,
        url = url
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          NetworkFeedItemDto::class.java.getDeclaredConstructor(String::class.java,
          Long::class.javaPrimitiveType, Long::class.javaObjectType, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
          Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
          String::class.java, String::class.java, Double::class.javaObjectType, String::class.java,
          String::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The lookup's parameter types must match the DTO's constructor exactly, or
      // getDeclaredConstructor throws NoSuchMethodException. Arguments follow the declared order,
      // then mask0, whose still-set bits make the constructor use each such parameter's default
      // instead of the placeholder passed here, then null for the marker slot.
      localConstructor.newInstance(
          type,
          id,
          tmdbId,
          title,
          subTitle,
          slug,
          seriesSlug,
          seasonNumber,
          episodeCount,
          date,
          year,
          poster,
          backdrop,
          rating,
          runtime,
          dubbedLanguages,
          genres,
          url,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all eighteen keys in options order, whatever was present when the object was read. A
   * null value is refused with a NullPointerException, so callers needing a nullable top-level
   * value wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, `value_`: NetworkFeedItemDto?) {
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, `value_`.type)
    writer.name("id")
    longAdapter.toJson(writer, `value_`.id)
    writer.name("tmdb_id")
    nullableLongAdapter.toJson(writer, `value_`.tmdbId)
    writer.name("title")
    stringAdapter.toJson(writer, `value_`.title)
    writer.name("sub_title")
    nullableStringAdapter.toJson(writer, `value_`.subTitle)
    writer.name("slug")
    nullableStringAdapter.toJson(writer, `value_`.slug)
    writer.name("series_slug")
    nullableStringAdapter.toJson(writer, `value_`.seriesSlug)
    writer.name("season_number")
    nullableIntAdapter.toJson(writer, `value_`.seasonNumber)
    writer.name("episode_count")
    nullableIntAdapter.toJson(writer, `value_`.episodeCount)
    writer.name("date")
    nullableStringAdapter.toJson(writer, `value_`.date)
    writer.name("year")
    nullableIntAdapter.toJson(writer, `value_`.year)
    writer.name("poster")
    nullableStringAdapter.toJson(writer, `value_`.poster)
    writer.name("backdrop")
    nullableStringAdapter.toJson(writer, `value_`.backdrop)
    writer.name("rating")
    nullableDoubleAdapter.toJson(writer, `value_`.rating)
    writer.name("runtime")
    nullableStringAdapter.toJson(writer, `value_`.runtime)
    writer.name("dubbed_languages")
    nullableStringAdapter.toJson(writer, `value_`.dubbedLanguages)
    writer.name("genres")
    listOfStringAdapter.toJson(writer, `value_`.genres)
    writer.name("url")
    nullableStringAdapter.toJson(writer, `value_`.url)
    writer.endObject()
  }
}

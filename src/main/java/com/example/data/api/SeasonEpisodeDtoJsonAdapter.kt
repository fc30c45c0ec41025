/*
 * Reads and writes SeasonEpisodeDto as a JSON object with Moshi, one key per constructor
 * parameter. fromJson matches each key by its index in options, stores the value in a local and
 * clears that parameter's bit in an int mask. When all twelve keys were seen it calls the primary
 * constructor; otherwise it calls the Kotlin default-arguments constructor by reflection, caching
 * it in constructorRef, so absent keys get their declared defaults. toJson writes all twelve keys
 * in declaration order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SeasonEpisodeDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SeasonEpisodeDto>() {
  /**
   * Key order fixes the indexes that selectName returns, so case 0 is id and case 11 is
   * has_watch_links; reordering this list without the when branches would store values in the
   * wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "tmdb_id", "episode_number",
      "name", "overview", "air_date", "year", "runtime", "still", "vote_average",
      "has_download_links", "has_watch_links")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "id")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "tmdbId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "episodeNumber")

  /**
   * Shared by name and overview; likewise nullableIntAdapter serves year and runtime, and
   * booleanAdapter serves both link flags.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "airDate")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "year")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "voteAverage")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "hasDownloadLinks")

  /**
   * Looked up on the first partial object and reused after that; volatile so other threads see the
   * cached value, and a race only repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SeasonEpisodeDto>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SeasonEpisodeDto").append(')')
    }

  /**
   * An explicit JSON null for a non-null property throws via Util.unexpectedNull, naming both the
   * property and the key, while a null for a nullable property is kept and still counts as
   * present.
   */
  override fun fromJson(reader: JsonReader): SeasonEpisodeDto {
    // These starting values are placeholders: when a key is missing its mask bit stays set and the
    // constructor replaces the value with the declared default, such as 1 for episodeNumber or
    // true for the flags.
    var id: Long? = 0L
    var tmdbId: Long? = null
    var episodeNumber: Int? = 0
    var name: String? = null
    var overview: String? = null
    var airDate: String? = null
    var year: Int? = null
    var runtime: Int? = null
    var still: String? = null
    var voteAverage: Double? = null
    var hasDownloadLinks: Boolean? = false
    var hasWatchLinks: Boolean? = false
    // All bits start set, and bit n is cleared when the key at options index n is read; an object
    // with only id and name clears bits 0 and 3, leaving 0xfffffff6.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value and clears the same bit again.
      when (reader.selectName(options)) {
        0 -> {
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask = mask and (1).inv()
        }
        1 -> {
          tmdbId = nullableLongAdapter.fromJson(reader)
          mask = mask and (1 shl 1).inv()
        }
        2 -> {
          episodeNumber = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("episodeNumber", "episode_number", reader)
          mask = mask and (1 shl 2).inv()
        }
        3 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
          mask = mask and (1 shl 3).inv()
        }
        4 -> {
          overview = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("overview",
              "overview", reader)
          mask = mask and (1 shl 4).inv()
        }
        5 -> {
          airDate = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 5).inv()
        }
        6 -> {
          year = nullableIntAdapter.fromJson(reader)
          mask = mask and (1 shl 6).inv()
        }
        7 -> {
          runtime = nullableIntAdapter.fromJson(reader)
          mask = mask and (1 shl 7).inv()
        }
        8 -> {
          still = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 8).inv()
        }
        9 -> {
          voteAverage = nullableDoubleAdapter.fromJson(reader)
          mask = mask and (1 shl 9).inv()
        }
        10 -> {
          hasDownloadLinks = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("hasDownloadLinks", "has_download_links", reader)
          mask = mask and (1 shl 10).inv()
        }
        11 -> {
          hasWatchLinks = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("hasWatchLinks", "has_watch_links", reader)
          mask = mask and (1 shl 11).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unknown key is dropped together with its whole value, nested content included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff000 has exactly the low twelve bits clear, so every key was read and each non-null
    // local holds a non-null value, which the !! calls depend on.
    if (mask == 0xfffff000.toInt()) {
      // All parameters, including default ones, are present, we can call the constructor directly.
      @Suppress("UNCHECKED_CAST")
      return SeasonEpisodeDto(
          id!!,
          tmdbId,
          episodeNumber!!,
          name!!,
          overview!!,
          airDate,
          year,
          runtime,
          still,
          voteAverage,
          hasDownloadLinks!!,
          hasWatchLinks!!
      )
    }

    // Local copy for type resolution
    val localConstructorRef = this.constructorRef
    val constructor: Constructor<SeasonEpisodeDto> = if (localConstructorRef == null) {
      // Parameter types follow the properties in declaration order, then the int mask and the
      // marker type that set this constructor apart; the call below passes the mask and a null
      // marker.
      val newConstructor = SeasonEpisodeDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, Long::class.javaObjectType, Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, Double::class.javaObjectType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = newConstructor
      newConstructor
    } else {
      localConstructorRef
    }
    // Call the synthetic constructor with default parms
    return constructor.newInstance(
        id,
        tmdbId,
        episodeNumber,
        name,
        overview,
        airDate,
        year,
        runtime,
        still,
        voteAverage,
        hasDownloadLinks,
        hasWatchLinks,
        mask,
        null
    )
  }

  /**
   * A null value throws instead of writing JSON null; the message points to nullSafe for that
   * case.
   */
  override fun toJson(writer: JsonWriter, value_: SeasonEpisodeDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written on each call, so an object read with missing keys is written back with
    // its defaults spelled out.
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("tmdb_id")
    nullableLongAdapter.toJson(writer, value_.tmdbId)
    writer.name("episode_number")
    intAdapter.toJson(writer, value_.episodeNumber)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("overview")
    stringAdapter.toJson(writer, value_.overview)
    writer.name("air_date")
    nullableStringAdapter.toJson(writer, value_.airDate)
    writer.name("year")
    nullableIntAdapter.toJson(writer, value_.year)
    writer.name("runtime")
    nullableIntAdapter.toJson(writer, value_.runtime)
    writer.name("still")
    nullableStringAdapter.toJson(writer, value_.still)
    writer.name("vote_average")
    nullableDoubleAdapter.toJson(writer, value_.voteAverage)
    writer.name("has_download_links")
    booleanAdapter.toJson(writer, value_.hasDownloadLinks)
    writer.name("has_watch_links")
    booleanAdapter.toJson(writer, value_.hasWatchLinks)
    writer.endObject()
  }
}

/*
 * Converts SimilarSeasonDto to and from a JSON object with snake_case keys, using one Moshi
 * delegate adapter per value type. fromJson reads keys in any order and records which of the
 * thirteen it has seen in a bitmask. If every key was seen, it calls the primary constructor;
 * otherwise it uses a reflected constructor that understands defaults, looked up once and then
 * cached. toJson writes the same thirteen keys in the order of the options table. Every delegate
 * is fetched from the Moshi instance at construction, so one adapter instance serves both
 * directions.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class SimilarSeasonDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SimilarSeasonDto>() {
  /**
   * Each name's position is the index that selectName returns and also the bit number in the field
   * mask, so reordering this list means renumbering both the when branches and the mask constants.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "tmdb_id", "series_id",
      "series_title", "series_slug", "season_number", "name", "syear", "poster", "backdrop",
      "vote_average", "dubbed_languages", "genres")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  /**
   * This adapter is built from the boxed type so that a JSON null reads as null; fields that use
   * the non-null adapters pair them with a throw in fromJson instead.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "tmdbId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "seriesTitle")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "seasonNumber")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "syear")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "poster")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "voteAverage")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "genres")

  /**
   * Filled on the first partial object and reused afterwards. It is volatile so that one thread's
   * write becomes visible to the others, and a concurrent first use at worst repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SimilarSeasonDto>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SimilarSeasonDto").append(')') }

  override fun fromJson(reader: JsonReader): SimilarSeasonDto {
    // id and seasonNumber start at 0 rather than null because the reflective constructor takes
    // them as primitive long and int. When their key is absent, the mask bit stays set and the
    // constructor uses the property default instead of this 0.
    var id: Long? = 0L
    var tmdbId: Long? = null
    var seriesId: Long? = null
    var seriesTitle: String? = null
    var seriesSlug: String? = null
    var seasonNumber: Int? = 0
    var name: String? = null
    var syear: Int? = null
    var poster: String? = null
    var backdrop: String? = null
    var voteAverage: Double? = null
    var dubbedLanguages: String? = null
    var genres: List<String>? = null
    // All bits start set, and each branch clears the bit matching its option index; for example,
    // "poster" (index 8) clears 0x100. An explicit JSON null also clears the bit of a nullable
    // field, so null passes through while an absent key keeps the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          tmdbId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          seriesId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          // A non-null field given as JSON null fails here, and the error names both the property
          // and the JSON key.
          seriesTitle = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("seriesTitle", "series_title", reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          seriesSlug = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("seriesSlug", "series_slug", reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          seasonNumber = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("seasonNumber", "season_number", reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          syear = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000080.inv()
        }
        8 -> {
          poster = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000100.inv()
        }
        9 -> {
          backdrop = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000200.inv()
        }
        10 -> {
          voteAverage = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000400.inv()
        }
        11 -> {
          dubbedLanguages = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000800.inv()
        }
        12 -> {
          genres = listOfStringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("genres", "genres", reader)
          mask0 = mask0 and 0x00001000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All thirteen fields were present: call the primary constructor directly.
    if (mask0 == 0xffffe000.toInt()) {
      return SimilarSeasonDto(
        id = id as Long,
        tmdbId = tmdbId,
        seriesId = seriesId,
        seriesTitle = seriesTitle as String,
        seriesSlug = seriesSlug as String,
        seasonNumber = seasonNumber as Int,
        name = name as String,
        syear = syear,
        poster = poster,
        backdrop = backdrop,
        voteAverage = voteAverage,
        dubbedLanguages = dubbedLanguages,
        genres = genres as List<String>,
      )
    } else {
      // The parameter list is the thirteen property types followed by an int mask and the marker
      // class, matching the constructor Kotlin generates for default arguments. Primitive and
      // boxed types must match exactly, or the lookup fails.
      val localConstructor: Constructor<SimilarSeasonDto> = this.constructorRef ?:
          SimilarSeasonDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          Long::class.javaObjectType, Long::class.javaObjectType, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, String::class.java,
          Int::class.javaObjectType, String::class.java, String::class.java,
          Double::class.javaObjectType, String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // mask0 tells this constructor which arguments to replace with their defaults, and the
      // trailing null fills the marker slot.
      return localConstructor.newInstance(
        id,
        tmdbId,
        seriesId,
        seriesTitle,
        seriesSlug,
        seasonNumber,
        name,
        syear,
        poster,
        backdrop,
        voteAverage,
        dubbedLanguages,
        genres,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SimilarSeasonDto?) {
    if (value_ == null) {
      // This method does no null handling of its own; as the message says, callers holding a
      // possibly null value must use the nullSafe wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Names are written in options order; whether a null-valued pair actually appears depends on
    // the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("tmdb_id")
    nullableLongAdapter.toJson(writer, value_.tmdbId)
    writer.name("series_id")
    nullableLongAdapter.toJson(writer, value_.seriesId)
    writer.name("series_title")
    stringAdapter.toJson(writer, value_.seriesTitle)
    writer.name("series_slug")
    stringAdapter.toJson(writer, value_.seriesSlug)
    writer.name("season_number")
    intAdapter.toJson(writer, value_.seasonNumber)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("syear")
    nullableIntAdapter.toJson(writer, value_.syear)
    writer.name("poster")
    nullableStringAdapter.toJson(writer, value_.poster)
    writer.name("backdrop")
    nullableStringAdapter.toJson(writer, value_.backdrop)
    writer.name("vote_average")
    nullableDoubleAdapter.toJson(writer, value_.voteAverage)
    writer.name("dubbed_languages")
    nullableStringAdapter.toJson(writer, value_.dubbedLanguages)
    writer.name("genres")
    listOfStringAdapter.toJson(writer, value_.genres)
    writer.endObject()
  }
}

/*
 * Converts NewSeriesDto to and from a JSON object with snake_case keys. fromJson matches each key
 * to a position in options, stores the value in a local and clears that position's bit in mask0.
 * After the object closes, the mask picks the path: the primary constructor if all twelve keys
 * were seen, else the reflective defaults constructor, which is cached in constructorRef after
 * first use. toJson writes the twelve fields in the same key order through the same per-type
 * adapters.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NewSeriesDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NewSeriesDto>() {
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("NewSeriesDto").append(')')
  }

  /**
   * Position in this list is both the selectName result handled by the when branches and the mask0
   * bit cleared for that key, so inserting or reordering names must shift both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "tmdb_id", "series_id",
      "series_title", "series_slug", "season_number", "name", "syear", "poster", "backdrop",
      "vote_average", "dubbed_languages")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  /**
   * Boxed javaObjectType adapters accept JSON null, while the primitive and String adapters above
   * are paired with unexpectedNull checks at each read so that null is rejected.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "tmdbId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "seriesTitle")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "seasonNumber")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "syear")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "voteAverage")

  @Volatile
  private var constructorRef: Constructor<NewSeriesDto>? = null

  public override fun fromJson(reader: JsonReader): NewSeriesDto? {
    // id and seasonNumber start at 0 instead of null because the defaults constructor takes them
    // as primitives; when their mask bit stays set the constructor ignores the 0 and applies the
    // default.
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
    // Each bit still set marks a parameter that falls back to its default value
    var mask0 = -1
    // Example: reading only "series_title" (index 3) clears bit 3, so mask0 goes from -1 to
    // 0xfffffff7 and the other eleven parameters use defaults.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null here throws rather than falling back to a default; only an absent key
          // leaves the default in place.
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // An explicit JSON null still clears the bit, so the property becomes null instead of
          // taking its default; a repeated key overwrites the earlier value.
          tmdbId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          seriesId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          seriesTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seriesTitle",
              "series_title", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          seriesSlug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seriesSlug",
              "series_slug", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          seasonNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seasonNumber",
              "season_number", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          syear = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          poster = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          backdrop = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          voteAverage = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          dubbedLanguages = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        else -> Unit
      }
    }
    reader.endObject()
    // 0xfffff000 has the low twelve bits cleared, one per key; the upper twenty bits are never
    // cleared. The casts below hold because the non-null reads threw on null.
    if (mask0 == 0xfffff000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return NewSeriesDto(
          id = id as Long,
          tmdbId = tmdbId,
          seriesId = seriesId,
          seriesTitle = seriesTitle as String,
          seriesSlug = seriesSlug as String,
          seasonNumber = seasonNumber as Int,
          name = name,
          syear = syear,
          poster = poster,
          backdrop = backdrop,
          voteAverage = voteAverage,
          dubbedLanguages = dubbedLanguages,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<NewSeriesDto> = this.constructorRef ?:
          NewSeriesDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          Long::class.javaObjectType, Long::class.javaObjectType, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, String::class.java,
          Int::class.javaObjectType, String::class.java, String::class.java, Double::class.javaObjectType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // The parameter types above must follow the DTO's constructor in order, ending with the
          // Int mask and the marker type.
          this.constructorRef = it
      }
      // The twelve values are passed followed by mask0 and null for the marker slot.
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
          mask0,
          null,
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: NewSeriesDto?) {
    // The adapter itself never writes a top-level null; callers needing that wrap it with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Names written here match the options list, so output read back by fromJson clears all twelve
    // bits and takes the direct constructor path.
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
    nullableStringAdapter.toJson(writer, value_.name)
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
    writer.endObject()
  }
}

/*
 * Converts between a JSON object and NewMovieDto using Moshi's streaming reader and writer,
 * mapping snake_case keys such as tmdb_id and vote_average to the DTO properties. The constructor
 * fetches one delegate adapter per value type from the given Moshi instance, and both directions
 * share them. Reading records which of the ten keys appeared in a bitmask, then builds the object
 * either directly or through the Kotlin defaults constructor so that absent keys take their
 * declared defaults.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class NewMovieDtoJsonAdapter(moshi: Moshi) : JsonAdapter<NewMovieDto>() {
  /**
   * The position of each name here is the index selectName returns, so the cases in fromJson
   * depend on this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "tmdb_id", "title", "slug",
      "year", "poster", "backdrop", "vote_average", "formatted_runtime", "dubbed_languages")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      setOf(), "id")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      setOf(), "tmdbId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
      "title")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      setOf(), "year")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      setOf(), "poster")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      setOf(), "voteAverage")

  /**
   * Caches the reflective constructor after the first lookup; two threads racing here only repeat
   * the lookup and store an equivalent value.
   */
  @Volatile
  private var constructorRef: Constructor<NewMovieDto>? = null

  /**
   * The capacity of 33 is the exact length of the produced text.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("NewMovieDto").append(')') }

  public override fun fromJson(reader: JsonReader): NewMovieDto? {
    var id: Long = 0L
    var tmdbId: Long? = null
    var title: String? = null
    var slug: String? = null
    var year: Int? = null
    var poster: String? = null
    var backdrop: String? = null
    var voteAverage: Double? = null
    var formattedRuntime: String? = null
    var dubbedLanguages: String? = null

    reader.beginObject()
    // Starts with every bit set, and each recognised key clears its own bit (id bit 0 through
    // dubbed_languages bit 9), so a set bit means the key never appeared.
    var mask: Int = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for id, title or slug throws at once instead of being stored, because
          // these properties are non-nullable.
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask = mask and (1.inv())
        }
        1 -> {
          tmdbId = nullableLongAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        2 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
          mask = mask and (4.inv())
        }
        3 -> {
          slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug", reader)
          mask = mask and (8.inv())
        }
        4 -> {
          year = nullableIntAdapter.fromJson(reader)
          mask = mask and (16.inv())
        }
        5 -> {
          poster = nullableStringAdapter.fromJson(reader)
          mask = mask and (32.inv())
        }
        6 -> {
          backdrop = nullableStringAdapter.fromJson(reader)
          mask = mask and (64.inv())
        }
        7 -> {
          voteAverage = nullableDoubleAdapter.fromJson(reader)
          mask = mask and (128.inv())
        }
        8 -> {
          formattedRuntime = nullableStringAdapter.fromJson(reader)
          mask = mask and (256.inv())
        }
        9 -> {
          dubbedLanguages = nullableStringAdapter.fromJson(reader)
          mask = mask and (512.inv())
        }
        -1 -> {
          // Keys not in options are skipped along with their values, so extra server fields are
          // ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equality holds only when all ten low bits are clear. For example, if only id, title and slug
    // arrive, the mask is 0xFFFFFFF2, which takes the defaults path. In the direct path the casts
    // on title and slug cannot fail, because those bits could only clear after a non-null read.
    if (mask == 0xFFFFFC00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return NewMovieDto(
          id = id,
          tmdbId = tmdbId,
          title = title as String,
          slug = slug as String,
          year = year,
          poster = poster,
          backdrop = backdrop,
          voteAverage = voteAverage,
          formattedRuntime = formattedRuntime,
          dubbedLanguages = dubbedLanguages
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<NewMovieDto> = this.constructorRef ?:
          NewMovieDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          Long::class.javaObjectType, String::class.java, String::class.java,
          Int::class.javaObjectType, String::class.java, String::class.java,
          Double::class.javaObjectType, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      
      // The mask goes in as the defaults bitmask, so each property whose bit is still set gets its
      // declared default. For that reason, the placeholder 0L for a missing id is never used.
      return localConstructor.newInstance(
          id,
          tmdbId,
          title,
          slug,
          year,
          poster,
          backdrop,
          voteAverage,
          formattedRuntime,
          dubbedLanguages,
          mask,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, `value`: NewMovieDto?) {
    if (`value` == null) {
      // Nullable DTO values must go through the nullSafe wrapper. This adapter itself rejects
      // null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All ten keys are written every time, in a fixed order. Nullable properties are written
    // through the nullable adapters.
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, `value`.id)
    writer.name("tmdb_id")
    nullableLongAdapter.toJson(writer, `value`.tmdbId)
    writer.name("title")
    stringAdapter.toJson(writer, `value`.title)
    writer.name("slug")
    stringAdapter.toJson(writer, `value`.slug)
    writer.name("year")
    nullableIntAdapter.toJson(writer, `value`.year)
    writer.name("poster")
    nullableStringAdapter.toJson(writer, `value`.poster)
    writer.name("backdrop")
    nullableStringAdapter.toJson(writer, `value`.backdrop)
    writer.name("vote_average")
    nullableDoubleAdapter.toJson(writer, `value`.voteAverage)
    writer.name("formatted_runtime")
    nullableStringAdapter.toJson(writer, `value`.formattedRuntime)
    writer.name("dubbed_languages")
    nullableStringAdapter.toJson(writer, `value`.dubbedLanguages)
    writer.endObject()
  }
}

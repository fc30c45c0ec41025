/*
 * Converts between JSON objects and MovieListItemDto through Moshi, using one adapter per value
 * type that is obtained from the Moshi instance when the adapter is built. fromJson matches each
 * key against a fixed name table and reads the value into a local. It also records in a bit mask
 * which of the fourteen properties appeared. When all of them appeared it calls the primary
 * constructor directly; otherwise it calls a reflective constructor that fills defaults, and
 * caches that constructor in a volatile field. toJson writes the same fourteen snake_case keys in
 * table order, so its output reads back through fromJson.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MovieListItemDtoJsonAdapter(moshi: Moshi) : JsonAdapter<MovieListItemDto>() {
  @Volatile
  private var constructorRef: Constructor<MovieListItemDto>? = null

  /**
   * selectName returns a key's position in this list, so this order must match the numbered
   * branches in fromJson and the bit each branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "tmdb_id", "title", "slug",
      "year", "poster", "backdrop", "vote_average", "formatted_runtime", "dubbed_languages",
      "genres", "overview", "has_watch", "has_download")

  /**
   * The third argument only names a property in Moshi's error messages.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "tmdbId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "year")

  /**
   * Adapters are shared by type, so this one also reads backdrop, formatted_runtime,
   * dubbed_languages and overview.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "poster")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "voteAverage")

  private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "genres")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "hasWatch")

  /**
   * The capacity 38 is exactly the length of "GeneratedJsonAdapter(MovieListItemDto)".
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("MovieListItemDto").append(')') }

  override fun fromJson(reader: JsonReader): MovieListItemDto {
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
    var genres: List<String>? = null
    var overview: String? = null
    var hasWatch: Boolean? = null
    var hasDownload: Boolean? = null
    // Starts with all 32 bits set. Each key that is read clears its own bit, from 0x1 for id up to
    // 0x2000 for has_download, so a bit still set marks a property absent from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // -1 means a key outside the options table; both its name and its value are skipped so that
      // extra fields do not stop parsing.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // id, title, slug and genres reject an explicit JSON null with an error naming the
          // property; the other properties store the null.
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          tmdbId = nullableLongAdapter.fromJson(reader)
          // The bit is cleared whenever the key appears, even when the value is null, so an
          // explicit null is kept rather than replaced by a default.
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          year = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          poster = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          backdrop = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          voteAverage = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          formattedRuntime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          dubbedLanguages = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          genres = listOfStringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("genres", "genres", reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          overview = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          hasWatch = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          hasDownload = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x2000.inv()
        }
      }
    }
    reader.endObject()
    // Every property was read, so no defaults are needed.
    if (mask0 == 0xffffc000.toInt()) {
      return MovieListItemDto(id, tmdbId, title as String, slug as String, year, poster, backdrop,
          voteAverage, formattedRuntime, dubbedLanguages, genres as List<String>, overview,
          hasWatch, hasDownload)
    }
    // The two trailing parameters take the mask and a null marker. The constructor replaces each
    // parameter whose bit is still set with the class's default value.
    val localConstructor: Constructor<MovieListItemDto> = this.constructorRef
        ?: MovieListItemDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
            Long::class.javaObjectType, String::class.java, String::class.java,
            Int::class.javaObjectType, String::class.java, String::class.java,
            Double::class.javaObjectType, String::class.java, String::class.java,
            List::class.java, String::class.java, Boolean::class.javaObjectType,
            Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
    // Absent properties are passed as their placeholders, 0L for id and null for the rest, and the
    // constructor overrides them with defaults.
    return localConstructor.newInstance(id, tmdbId, title, slug, year, poster, backdrop,
        voteAverage, formattedRuntime, dubbedLanguages, genres, overview, hasWatch, hasDownload,
        mask0, null)
  }

  /**
   * Null is refused because this adapter always writes an object; a caller that needs to write
   * null wraps the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: MovieListItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, nulls included, in the same order and under the same names as the
    // options table.
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("tmdb_id")
    nullableLongAdapter.toJson(writer, value_.tmdbId)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("slug")
    stringAdapter.toJson(writer, value_.slug)
    writer.name("year")
    nullableIntAdapter.toJson(writer, value_.year)
    writer.name("poster")
    nullableStringAdapter.toJson(writer, value_.poster)
    writer.name("backdrop")
    nullableStringAdapter.toJson(writer, value_.backdrop)
    writer.name("vote_average")
    nullableDoubleAdapter.toJson(writer, value_.voteAverage)
    writer.name("formatted_runtime")
    nullableStringAdapter.toJson(writer, value_.formattedRuntime)
    writer.name("dubbed_languages")
    nullableStringAdapter.toJson(writer, value_.dubbedLanguages)
    writer.name("genres")
    listOfStringAdapter.toJson(writer, value_.genres)
    writer.name("overview")
    nullableStringAdapter.toJson(writer, value_.overview)
    writer.name("has_watch")
    nullableBooleanAdapter.toJson(writer, value_.hasWatch)
    writer.name("has_download")
    nullableBooleanAdapter.toJson(writer, value_.hasDownload)
    writer.endObject()
  }
}

/*
 * Reads and writes ApiGenreDto as a JSON object with keys id, tmdb_id, name and slug. Both ids go
 * through a nullable Long adapter, and both texts go through a String adapter whose null results
 * are rejected. A bit mask tracks which keys appeared, so that absent ones take the data class
 * defaults through a cached reflective constructor.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ApiGenreDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiGenreDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "tmdb_id", "name", "slug")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  @Volatile
  private var constructorRef: Constructor<ApiGenreDto>? = null

  /**
   * 33 is the exact output length: 21 characters of prefix, 11 of class name and one parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ApiGenreDto").append(')')
  }

  override fun fromJson(reader: JsonReader): ApiGenreDto {
    var id: Long? = null
    var tmdbId: Long? = null
    var name: String? = null
    var slug: String? = null
    // Bits 1, 2, 4 and 8 stand for id, tmdb_id, name and slug, and reading a key clears its bit.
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
          id = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          // A JSON null for tmdb_id is stored as null and still clears its bit, so the default is
          // not used.
          tmdbId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug", reader)
          mask0 = mask0 and 8.inv()
        }
      }
    }
    reader.endObject()
    // -16 means all four low bits were cleared, so every key was present and no default is needed.
    if (mask0 == -16) {
      @Suppress("UNCHECKED_CAST")
      return ApiGenreDto(
        id = id,
        tmdbId = tmdbId,
        name = name!!,
        slug = slug!!
      )
    }
    // For {"id":5,"name":"Drama"} mask0 ends at -6, leaving bits 2 and 8 set, so this constructor
    // gives tmdbId null and slug an empty string.
    val localConstructor: Constructor<ApiGenreDto> = this.constructorRef ?:
        ApiGenreDto::class.java.getDeclaredConstructor(Long::class.javaObjectType,
        Long::class.javaObjectType, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        id,
        tmdbId,
        name,
        slug,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: ApiGenreDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("tmdb_id")
    nullableLongAdapter.toJson(writer, value_.tmdbId)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("slug")
    stringAdapter.toJson(writer, value_.slug)
    writer.endObject()
  }
}

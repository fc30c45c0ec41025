/*
 * Converts between JSON and MovieListResponse with the same bit-mask scheme as the list item
 * adapter. fromJson reads the six known keys, clears one bit for each key seen and skips any other
 * key. A complete object goes through the primary constructor. A partial one goes through the
 * cached defaults constructor, which gives an absent genres or results an empty list and each
 * absent scalar null. toJson writes all six keys back in table order, and each result item goes
 * through the adapter Moshi resolves for MovieListItemDto.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MovieListResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MovieListResponse>() {
  @Volatile
  private var constructorRef: Constructor<MovieListResponse>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("count", "next", "previous",
      "selected_genre", "genres", "results")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "count")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "next")

  /**
   * A parameterized List type makes Moshi wrap the element adapter in a collection adapter.
   */
  private val listOfApiGenreDtoAdapter: JsonAdapter<List<ApiGenreDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiGenreDto::class.java),
      emptySet(), "genres")

  private val listOfMovieListItemDtoAdapter: JsonAdapter<List<MovieListItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MovieListItemDto::class.java),
      emptySet(), "results")

  /**
   * The capacity 39 is exactly the length of "GeneratedJsonAdapter(MovieListResponse)".
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("MovieListResponse").append(')') }

  override fun fromJson(reader: JsonReader): MovieListResponse {
    var count: Int? = null
    var next: String? = null
    var previous: String? = null
    var selectedGenre: String? = null
    var genres: List<ApiGenreDto>? = null
    var results: List<MovieListItemDto>? = null
    // Bits 0x1 to 0x20 follow the options order; a bit left set means the key never appeared.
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
          count = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          next = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          previous = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          selectedGenre = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          // An explicit null for genres or results throws, whereas an absent key leaves its bit
          // set and the data class default emptyList() applies.
          genres = listOfApiGenreDtoAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("genres", "genres", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          results = listOfMovieListItemDtoAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("results", "results", reader)
          mask0 = mask0 and 0x20.inv()
        }
      }
    }
    reader.endObject()
    // Every property was read, so no defaults are needed.
    if (mask0 == 0xffffffc0.toInt()) {
      return MovieListResponse(count, next, previous, selectedGenre,
          genres as List<ApiGenreDto>, results as List<MovieListItemDto>)
    }
    // The lookup runs when the first partial response arrives, and the result is cached in the
    // volatile field for later calls.
    val localConstructor: Constructor<MovieListResponse> = this.constructorRef
        ?: MovieListResponse::class.java.getDeclaredConstructor(Int::class.javaObjectType,
            String::class.java, String::class.java, String::class.java, List::class.java,
            List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
    return localConstructor.newInstance(count, next, previous, selectedGenre, genres, results,
        mask0, null)
  }

  /**
   * Null is refused because an object is always written; wrapping the adapter with nullSafe()
   * handles nullable values.
   */
  override fun toJson(writer: JsonWriter, value_: MovieListResponse?) {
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
    writer.name("genres")
    listOfApiGenreDtoAdapter.toJson(writer, value_.genres)
    writer.name("results")
    listOfMovieListItemDtoAdapter.toJson(writer, value_.results)
    writer.endObject()
  }
}

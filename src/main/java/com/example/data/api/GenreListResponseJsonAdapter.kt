/*
 * Converts between JSON and GenreListResponse using Moshi, reading count, next, previous and
 * results with child adapters built from the Moshi instance. fromJson clears one mask bit for each
 * known key. It then calls the constructor directly when all four keys were present, or otherwise
 * the cached defaults constructor reflectively. toJson writes the four keys back in table order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GenreListResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GenreListResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("count", "next", "previous",
            "results")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "count")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "next")

    private val listOfApiGenreDtoAdapter: JsonAdapter<List<ApiGenreDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApiGenreDto::class.java),
            emptySet(), "results")

    @Volatile
    private var constructorRef: Constructor<GenreListResponse>? = null

    /**
     * A capacity of 39 is the exact length: 21 characters of prefix, 17 of class name and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("GenreListResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): GenreListResponse {
        reader.beginObject()
        var count: Int? = null
        var next: String? = null
        var previous: String? = null
        var results: List<ApiGenreDto>? = null
        // Bits 0 to 3 track count, next, previous and results; -1 means none has been seen yet.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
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
                    results = listOfApiGenreDtoAdapter.fromJson(reader)
                    // A JSON null list is an error. An absent results key is fine: its bit stays
                    // set and the constructor's empty-list default is used.
                    if (results == null) {
                        throw Util.unexpectedNull("results", "results", reader)
                    }
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means all four bits were cleared. A body like {"results": []} clears only bit
        // 3, leaving mask0 at 0xfffffff7, so count, next and previous take their null defaults
        // through the reflective branch.
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return GenreListResponse(
                count = count,
                next = next,
                previous = previous,
                results = results!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<GenreListResponse> = this.constructorRef ?:
                GenreListResponse::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    String::class.java, String::class.java, List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            // The trailing null fills the DefaultConstructorMarker parameter; mask0 selects which
            // arguments are ignored in favour of defaults.
            return localConstructor.newInstance(
                count,
                next,
                previous,
                results,
                mask0,
                null
            )
        }
    }

    /**
     * Key names and order mirror the options table, so output written here parses back through
     * fromJson.
     */
    override fun toJson(writer: JsonWriter, value_: GenreListResponse?) {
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
        writer.name("results")
        listOfApiGenreDtoAdapter.toJson(writer, value_.results)
        writer.endObject()
    }
}

/*
 * Converts GenreDto values to and from JSON objects with the keys id, tmdb_id, name and slug.
 * Reading walks the object once, stores each known field and clears that field's bit in a mask.
 * The mask then decides whether GenreDto is built directly or through its default-argument
 * constructor, which is found by reflection and cached. Writing emits all four keys in a fixed
 * order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GenreDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GenreDto>() {
    /**
     * The key order sets the indexes that selectName returns, so the when branches below depend on
     * it.
     */
    private val options = JsonReader.Options.of("id", "tmdb_id", "name", "slug")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "tmdbId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * This is cached after the first reflective lookup and is volatile so other threads see the
     * stored constructor; a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<GenreDto>? = null

    override fun toString(): String = buildString(30) { append("GeneratedJsonAdapter(").append("GenreDto").append(')') }

    override fun fromJson(reader: JsonReader): GenreDto {
        var id: Int? = 0
        var tmdbId: Int? = null
        var name: String? = null
        var slug: String? = null
        // It starts with every bit set, and each field read clears its own bit (1, 2, 4, 8); for
        // example, reading only id and name leaves 0xfffffffa.
        var mask: Int = -1

        with(reader) {
            beginObject()

            while (hasNext()) {
                when (selectName(options)) {
                    -1 -> {
                        // Unknown keys and their values are skipped rather than rejected.
                        skipName()
                        skipValue()
                    }

                    0 -> {
                        // A JSON null for id, name or slug throws instead of being stored.
                        id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                        mask = mask and 1.inv()
                    }

                    1 -> {
                        tmdbId = nullableIntAdapter.fromJson(reader)
                        mask = mask and 2.inv()
                    }

                    2 -> {
                        name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                        mask = mask and 4.inv()
                    }

                    3 -> {
                        slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug", reader)
                        mask = mask and 8.inv()
                    }
                }
            }

            endObject()
        }
        // The mask equals this only when all four keys were read, so every argument is known.
        return if (mask == 0xfffffff0.toInt()) {
            GenreDto(
                id = id!!,
                tmdbId = tmdbId,
                name = name!!,
                slug = slug!!,
            )
        } else {
            // Otherwise the mask is passed on, so each parameter whose bit is still set takes
            // GenreDto's own default, and the placeholder 0 for id is ignored.
            val localConstructor =
                constructorRef ?: GenreDto::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            localConstructor.newInstance(
                id,
                tmdbId,
                name,
                slug,
                mask,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: GenreDto?,
    ): Unit = value_.let {
        // Null values are refused, so callers that need null output must wrap the adapter.
        if (it == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        with(writer) {
            beginObject()
            name("id")
            intAdapter.toJson(this, it.id)
            name("tmdb_id")
            nullableIntAdapter.toJson(this, it.tmdbId)
            name("name")
            stringAdapter.toJson(this, it.name)
            name("slug")
            stringAdapter.toJson(this, it.slug)
            endObject()
        }
    }
}

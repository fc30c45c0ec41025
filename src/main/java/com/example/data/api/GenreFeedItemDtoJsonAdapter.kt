/*
 * Converts between JSON objects and GenreFeedItemDto values using Moshi. Child adapters for each
 * property type are obtained from the Moshi instance once, when the adapter is built. fromJson
 * matches each key against a fixed name table and reads its value with the matching child adapter,
 * clearing one bit in an int mask for each key it finds. Once the object ends, the mask decides
 * between calling the constructor directly and calling the Kotlin defaults constructor
 * reflectively, whose lookup is cached in a field. toJson writes all eighteen keys back in the
 * same order as the name table.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GenreFeedItemDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GenreFeedItemDto>() {
    /**
     * The index of each name here is the value selectName returns, so this order must match the
     * when branches in fromJson. The keys are the snake_case JSON names, not the Kotlin property
     * names.
     */
    private val options: JsonReader.Options = JsonReader.Options
            .of("type", "id", "tmdb_id", "title", "sub_title", "slug", "series_slug",
                "season_number", "episode_count", "date", "year", "poster", "backdrop", "rating",
                "runtime", "dubbed_languages", "genres", "url")

    /**
     * Shared by type and title, which are both non-null; a JSON null read through it is turned
     * into an error in fromJson rather than stored.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "type")

    /**
     * Primitive long adapter for id. The nullable variants below use boxed types, so a JSON null
     * becomes a Kotlin null.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "id")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "tmdbId")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "subTitle")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "seasonNumber")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "rating")

    /**
     * The parameterized type is built through Types so that Moshi resolves an adapter for the
     * String element type of the list.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "genres")

    /**
     * Caches the reflectively found defaults constructor. Volatile makes a write from one thread
     * visible to others; a race only means the lookup runs twice and stores an equivalent
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<GenreFeedItemDto>? = null

    /**
     * A capacity of 38 is the exact length: 21 characters for the prefix, 16 for the class name
     * and one for the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("GenreFeedItemDto").append(')')
    }

    /**
     * Throws on a JSON null for type, id, title or genres. Absent keys are not errors here; they
     * are left to the constructor defaults through the mask.
     */
    override fun fromJson(reader: JsonReader): GenreFeedItemDto {
        // Starts at 0 rather than null because the defaults constructor takes id as a primitive
        // long. If the key is absent, the 0 is unboxed there and the mask bit tells the
        // constructor to use its default instead.
        var id: Long? = 0
        reader.beginObject()
        var type: String? = null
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
        // Bit n stays set while the key at options index n has not been seen; -1 starts with every
        // bit set.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a non-null property fails here with the reader's
                    // JSON path, instead of reaching the constructor.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                    // Clears bit 0. Every branch clears its own bit: index 1 clears bit 1 with
                    // 0xfffffffd, and so on up to bit 17 for url.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    id = longAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // Nullable fields still clear their bit when the value is null, so an explicit
                    // null overrides any default rather than falling back to it.
                    tmdbId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    subTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    slug = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    seriesSlug = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    seasonNumber = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    episodeCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    date = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    year = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    poster = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    backdrop = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    rating = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    runtime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    dubbedLanguages = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    genres = listOfStringAdapter.fromJson(reader)
                    if (genres == null) {
                        throw Util.unexpectedNull("genres", "genres", reader)
                    }
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffc0000 is -1 with the low 18 bits cleared, which happens only when all 18 keys
        // appeared, so no default is needed and the plain constructor runs. If only type, id,
        // title and genres arrive, bits 2, 4 to 15 and 17 stay set and the reflective branch is
        // taken.
        if (mask0 == 0xfffc0000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return GenreFeedItemDto(
                type = type!!,
                id = id!!,
                tmdbId = tmdbId,
                title = title!!,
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
                genres = genres!!,
                url = url
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<GenreFeedItemDto> = this.constructorRef ?:
                GenreFeedItemDto::class.java.getDeclaredConstructor(String::class.java,
                    Long::class.javaPrimitiveType, Long::class.javaObjectType,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
                    Int::class.javaObjectType, String::class.java, String::class.java,
                    Double::class.javaObjectType, String::class.java, String::class.java,
                    List::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the parameter order given to getDeclaredConstructor. mask0 tells
            // the constructor which ones to replace with defaults, and the trailing null fills the
            // DefaultConstructorMarker slot. Absent fields are passed as null or, for id, as 0.
            return localConstructor.newInstance(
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
     * Writes every property under its JSON name, even when the value is null, in the same order as
     * the options table, so fromJson can read the output back. A null value_ is rejected rather
     * than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: GenreFeedItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("tmdb_id")
        nullableLongAdapter.toJson(writer, value_.tmdbId)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("sub_title")
        nullableStringAdapter.toJson(writer, value_.subTitle)
        writer.name("slug")
        nullableStringAdapter.toJson(writer, value_.slug)
        writer.name("series_slug")
        nullableStringAdapter.toJson(writer, value_.seriesSlug)
        writer.name("season_number")
        nullableIntAdapter.toJson(writer, value_.seasonNumber)
        writer.name("episode_count")
        nullableIntAdapter.toJson(writer, value_.episodeCount)
        writer.name("date")
        nullableStringAdapter.toJson(writer, value_.date)
        writer.name("year")
        nullableIntAdapter.toJson(writer, value_.year)
        writer.name("poster")
        nullableStringAdapter.toJson(writer, value_.poster)
        writer.name("backdrop")
        nullableStringAdapter.toJson(writer, value_.backdrop)
        writer.name("rating")
        nullableDoubleAdapter.toJson(writer, value_.rating)
        writer.name("runtime")
        nullableStringAdapter.toJson(writer, value_.runtime)
        writer.name("dubbed_languages")
        nullableStringAdapter.toJson(writer, value_.dubbedLanguages)
        writer.name("genres")
        listOfStringAdapter.toJson(writer, value_.genres)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}

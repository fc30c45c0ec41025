/*
 * Converts between JSON and GenreDetailResponse, reading eight snake_case keys into typed locals
 * through shared adapters for nullable Int, nullable String, ApiGenreDto and a list of
 * GenreFeedItemDto. Each key read clears one bit of a mask. When all eight arrive the primary
 * constructor runs; otherwise a cached reflective constructor receives the mask so that missing
 * keys take the class's defaults. Unknown keys are skipped, and toJson writes all eight keys in a
 * fixed order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GenreDetailResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GenreDetailResponse>() {
    /**
     * Position in this list is both the index selectName returns and the mask bit that gets
     * cleared: count is bit 0 and results is bit 7.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("count", "next", "previous", "genre",
            "content_type", "total_movies", "total_seasons", "results")

    /**
     * One nullable-Int adapter serves count, total_movies and total_seasons.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "count")

    /**
     * Shared by next, previous and content_type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "next")

    private val nullableApiGenreDtoAdapter: JsonAdapter<ApiGenreDto?> =
            moshi.adapter(ApiGenreDto::class.java, emptySet(), "genre")

    /**
     * Built for the parameterized type List<GenreFeedItemDto>, so each element goes through the
     * GenreFeedItemDto adapter that Moshi supplies.
     */
    private val listOfGenreFeedItemDtoAdapter: JsonAdapter<List<GenreFeedItemDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, GenreFeedItemDto::class.java),
            emptySet(), "results")

    @Volatile
    private var constructorRef: Constructor<GenreDetailResponse>? = null

    override fun toString(): String = buildString(41) { append("GeneratedJsonAdapter(GenreDetailResponse)") }

    override fun fromJson(reader: JsonReader): GenreDetailResponse {
        var count: Int? = null
        var next: String? = null
        var previous: String? = null
        var genre: ApiGenreDto? = null
        var contentType: String? = null
        var totalMovies: Int? = null
        var totalSeasons: Int? = null
        var results: List<GenreFeedItemDto>? = null
        // -1 sets all 32 bits, and only the low eight are ever cleared.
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
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    next = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    previous = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    genre = nullableApiGenreDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    contentType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    totalMovies = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    totalSeasons = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    results = listOfGenreFeedItemDtoAdapter.fromJson(reader)
                    // An explicit JSON null for results fails with a JsonDataException naming the
                    // field, because the property is non-null. An absent key instead leaves bit 7
                    // set, and results gets emptyList.
                    if (results == null) {
                        throw Util.unexpectedNull("results", "results", reader)
                    }
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFF00 means bits 0 to 7 are all clear, so every key was read, and results!! cannot
        // fail because bit 7 is cleared only after its null check. Example: a body with only count
        // and results leaves mask 0xFFFFFF7E, so the reflective path runs and the other six fields
        // take their null defaults.
        return if (mask0 == 0xFFFFFF00.toInt()) {
            GenreDetailResponse(
                count = count,
                next = next,
                previous = previous,
                genre = genre,
                contentType = contentType,
                totalMovies = totalMovies,
                totalSeasons = totalSeasons,
                results = results!!,
            )
        } else {
            // The parameter list matches the defaults constructor: the eight properties, with Int?
            // boxed as Integer, then the int mask and the marker, for which null is passed.
            val localConstructor: Constructor<GenreDetailResponse> = this.constructorRef ?:
                GenreDetailResponse::class.java.getDeclaredConstructor(Integer::class.java, String::class.java,
                    String::class.java, ApiGenreDto::class.java, String::class.java, Integer::class.java,
                    Integer::class.java, List::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            localConstructor.newInstance(
                count,
                next,
                previous,
                genre,
                contentType,
                totalMovies,
                totalSeasons,
                results,
                mask0,
                null,
            )
        }
    }

    /**
     * Requires a non-null value; wrapping the adapter with nullSafe() lets null through.
     */
    override fun toJson(writer: JsonWriter, value_: GenreDetailResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nulls are handed to the writer like any other value; whether they appear in the output
        // depends on the writer's own null setting.
        writer.beginObject()
        writer.name("count")
        nullableIntAdapter.toJson(writer, value_.count)
        writer.name("next")
        nullableStringAdapter.toJson(writer, value_.next)
        writer.name("previous")
        nullableStringAdapter.toJson(writer, value_.previous)
        writer.name("genre")
        nullableApiGenreDtoAdapter.toJson(writer, value_.genre)
        writer.name("content_type")
        nullableStringAdapter.toJson(writer, value_.contentType)
        writer.name("total_movies")
        nullableIntAdapter.toJson(writer, value_.totalMovies)
        writer.name("total_seasons")
        nullableIntAdapter.toJson(writer, value_.totalSeasons)
        writer.name("results")
        listOfGenreFeedItemDtoAdapter.toJson(writer, value_.results)
        writer.endObject()
    }
}

/*
 * Reads and writes MovieWatchResponse as a JSON object with four snake_case keys, handing each
 * value to a Moshi adapter built once in the constructor. fromJson walks the object's names and
 * matches each one against the options table by index. It fills local variables that start at the
 * data class's defaults, then builds the instance. toJson always names all four keys in a fixed
 * order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MovieWatchResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MovieWatchResponse>() {
    /**
     * The order here must match the branches in fromJson: selectName returns 0 for movie_id
     * through 3 for all_streams, and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "movie_id",
        "movie_title",
        "streams_by_quality",
        "all_streams"
    )

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "movieId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "movieTitle")
    private val nullableMapOfStringListOfStreamItemDtoAdapter: JsonAdapter<Map<String, List<StreamItemDto>>?> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            Types.newParameterizedType(List::class.java, StreamItemDto::class.java)
        ),
        emptySet(),
        "streamsByQuality"
    )
    /**
     * This adapter is not nullable, to match the non-null allStreams property; the null case is
     * handled in fromJson.
     */
    private val listOfStreamItemDtoAdapter: JsonAdapter<List<StreamItemDto>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, StreamItemDto::class.java),
        emptySet(),
        "allStreams"
    )

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("MovieWatchResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): MovieWatchResponse {
        reader.beginObject()

        var movieId: Long? = null
        var movieTitle: String? = null
        var streamsByQuality: Map<String, List<StreamItemDto>>? = null
        var allStreams: List<StreamItemDto> = emptyList()

        // A repeated key overwrites the earlier value, so the last occurrence wins. A missing key
        // leaves its default: null for the first three and an empty list for allStreams.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> movieId = nullableLongAdapter.fromJson(reader)
                1 -> movieTitle = nullableStringAdapter.fromJson(reader)
                2 -> streamsByQuality = nullableMapOfStringListOfStreamItemDtoAdapter.fromJson(reader)
                // An all_streams key that is present but holds null fails with unexpectedNull,
                // which names both the property and the JSON key; only an absent key falls back to
                // the empty list.
                3 -> allStreams = listOfStreamItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allStreams", "all_streams", reader)
                -1 -> {
                    // Both the name and the value of an unknown key are consumed, so the reader
                    // stays on the next name/value pair.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MovieWatchResponse(
            movieId = movieId,
            movieTitle = movieTitle,
            streamsByQuality = streamsByQuality,
            allStreams = allStreams
        )
    }

    override fun toJson(writer: JsonWriter, value: MovieWatchResponse?) {
        // Only non-null instances can be written, because a JSON object is always opened below.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("movie_id")
        nullableLongAdapter.toJson(writer, value.movieId)
        writer.name("movie_title")
        nullableStringAdapter.toJson(writer, value.movieTitle)
        writer.name("streams_by_quality")
        nullableMapOfStringListOfStreamItemDtoAdapter.toJson(writer, value.streamsByQuality)
        writer.name("all_streams")
        listOfStreamItemDtoAdapter.toJson(writer, value.allStreams)
        writer.endObject()
    }
}

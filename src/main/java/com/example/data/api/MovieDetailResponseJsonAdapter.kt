/*
 * Converts between JSON objects with the keys "details", "reviews" and "similar_movies" and
 * MovieDetailResponse values. Each value goes through a nested adapter obtained from the Moshi
 * instance at construction. fromJson accepts the keys in any order and records which of the two
 * lists appeared in a bit mask. It then builds the result with the plain constructor when both
 * lists were read, or otherwise with a reflective constructor that takes the mask, looked up once
 * and cached. The details key must be present and non-null, while the lists may be absent but
 * never JSON null; toJson writes all three keys in a fixed order.
 */
package com.example.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// Used Moshi code-generation output
class MovieDetailResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MovieDetailResponse>() {
    // Private fields
    private val options = JsonReader.Options.of("details", "reviews", "similar_movies")

    // Type-specific JsonAdapter instances
    private val movieDetailsDtoAdapter: JsonAdapter<MovieDetailsDto> = moshi.adapter(MovieDetailsDto::class.java, emptySet(), "details")
    private val listOfApiReviewDtoAdapter = moshi.adapter<List<ApiReviewDto>>(
        Types.newParameterizedType(List::class.java, ApiReviewDto::class.java), emptySet(), "reviews"
    )
    private val listOfMovieListItemDtoAdapter = moshi.adapter<List<MovieListItemDto>>(
        Types.newParameterizedType(List::class.java, MovieListItemDto::class.java), emptySet(),
        "similarMovies"
    )

    @Volatile
    private var constructorRef: Constructor<MovieDetailResponse>? = null

    /**
     * Capacity 41 is exactly the length of "GeneratedJsonAdapter(MovieDetailResponse)".
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("MovieDetailResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): MovieDetailResponse {
        var details: MovieDetailsDto? = null
        var reviews: List<ApiReviewDto>? = null
        var similarMovies: List<MovieListItemDto>? = null
        // Bits still set mark properties absent from the JSON, which fall back to their defaults
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the position of the matched key in options, or -1, so the case
            // numbers depend on that order; a repeated key just overwrites the earlier value.
            when (reader.selectName(options)) {
                // details clears no mask bit, so an absent key is reported by missingProperty
                // below rather than defaulted, and a JSON null fails here.
                0 -> details = movieDetailsDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("details", 
                    "details", reader)
                1 -> {
                    reviews = listOfApiReviewDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reviews", 
                        "reviews", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    similarMovies = listOfMovieListItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("similarMovies", "similar_movies", reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    // An unmatched name is not consumed by selectName, so skipName takes it before
                    // skipValue discards the value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with the bits valued 2 and 4 cleared is -7, reached only when both lists were read,
        // so the casts below see non-null values.
        if (mask == -7) {
            return MovieDetailResponse(
                details = details ?: throw Util.missingProperty("details", "details", reader),
                reviews = reviews as List<ApiReviewDto>,
                similarMovies = similarMovies as List<MovieListItemDto>
            )
        } else {
            // Parameter types must match the declared constructor, plus the Int mask and the
            // marker type; if only "reviews" is missing, mask is -1 and 4.inv() = -5, leaving bit
            // value 2 set so reviews takes its default.
            val localConstructor = this.constructorRef ?:
                MovieDetailResponse::class.java.getDeclaredConstructor(
                    MovieDetailsDto::class.java,
                    List::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { that ->
                    this.constructorRef = that
                }
            return localConstructor.newInstance(
                details ?: throw Util.missingProperty("details", "details", reader),
                reviews,
                similarMovies,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: MovieDetailResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Writes the JSON key names, not the property names, so similarMovies goes out as
        // "similar_movies", matching what fromJson reads.
        writer.beginObject()
        writer.name("details")
        movieDetailsDtoAdapter.toJson(writer, value_.details)
        writer.name("reviews")
        listOfApiReviewDtoAdapter.toJson(writer, value_.reviews)
        writer.name("similar_movies")
        listOfMovieListItemDtoAdapter.toJson(writer, value_.similarMovies)
        writer.endObject()
    }
}

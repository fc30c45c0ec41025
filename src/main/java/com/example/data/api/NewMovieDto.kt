/*
 * Holds one movie record read from JSON, mapping snake_case keys such as vote_average to camelCase
 * properties. Every property has a default, so any key may be missing, and id, title and slug
 * default to non-null values.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewMovieDto(
    @Json(name = "id") val id: Long = 0,
    @Json(name = "tmdb_id") val tmdbId: Long? = null,
    @Json(name = "title") val title: String = "",
    @Json(name = "slug") val slug: String = "",
    @Json(name = "year") val year: Int? = null,
    @Json(name = "poster") val poster: String? = null,
    @Json(name = "backdrop") val backdrop: String? = null,
    @Json(name = "vote_average") val voteAverage: Double? = null,
    @Json(name = "formatted_runtime") val formattedRuntime: String? = null,
    @Json(name = "dubbed_languages") val dubbedLanguages: String? = null
)

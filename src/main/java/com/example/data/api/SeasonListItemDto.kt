/*
 * Holds one season entry from a JSON list, with Moshi mapping each snake_case key to a property.
 * Every property has a default, so absent keys still yield an object.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The season number defaults to 1 and genres to an empty list. The adapter rejects an explicit
 * JSON null for id, title, slug, season number or genres rather than using the default.
 */
@JsonClass(generateAdapter = true)
data class SeasonListItemDto(
    @Json(name = "id")
    val id: Long = 0,
    @Json(name = "tmdb_id")
    val tmdbId: Long? = null,
    @Json(name = "series_id")
    val seriesId: Long? = null,
    @Json(name = "series_title")
    val seriesTitle: String = "",
    @Json(name = "series_slug")
    val seriesSlug: String = "",
    @Json(name = "season_number")
    val seasonNumber: Int = 1,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "syear")
    val syear: Int? = null,
    @Json(name = "poster")
    val poster: String? = null,
    @Json(name = "backdrop")
    val backdrop: String? = null,
    @Json(name = "vote_average")
    val voteAverage: Double? = null,
    @Json(name = "dubbed_languages")
    val dubbedLanguages: String? = null,
    @Json(name = "genres")
    val genres: List<String> = emptyList(),
    @Json(name = "overview")
    val overview: String? = null,
)

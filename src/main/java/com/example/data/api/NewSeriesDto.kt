/*
 * Describes one series season as it appears in JSON, with Moshi's generated adapter mapping the
 * snake_case keys.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property has a default, so a JSON object missing any key still decodes; seasonNumber falls
 * back to 1.
 */
@JsonClass(generateAdapter = true)
data class NewSeriesDto(
    @Json(name = "id") val id: Long = 0L,
    @Json(name = "tmdb_id") val tmdbId: Long? = null,
    @Json(name = "series_id") val seriesId: Long? = null,
    @Json(name = "series_title") val seriesTitle: String = "",
    @Json(name = "series_slug") val seriesSlug: String = "",
    @Json(name = "season_number") val seasonNumber: Int = 1,
    @Json(name = "name") val name: String? = null,
    @Json(name = "syear") val syear: Int? = null,
    @Json(name = "poster") val poster: String? = null,
    @Json(name = "backdrop") val backdrop: String? = null,
    @Json(name = "vote_average") val voteAverage: Double? = null,
    @Json(name = "dubbed_languages") val dubbedLanguages: String? = null
)

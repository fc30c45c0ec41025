/*
 * Describes one search result as decoded from JSON. When a key is absent, type becomes "movie", id
 * becomes 0 and title becomes empty; every other property becomes null.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchItemDto(
    @Json(name = "type") val type: String = "movie",
    @Json(name = "id") val id: Long = 0,
    @Json(name = "title") val title: String = "",
    @Json(name = "series_title") val seriesTitle: String? = null,
    @Json(name = "slug") val slug: String? = null,
    @Json(name = "series_slug") val seriesSlug: String? = null,
    @Json(name = "season_number") val seasonNumber: Int? = null,
    @Json(name = "year") val year: Int? = null,
    @Json(name = "poster") val poster: String? = null,
    @Json(name = "backdrop") val backdrop: String? = null,
    @Json(name = "overview") val overview: String? = null,
    @Json(name = "rating") val rating: Double? = null,
    @Json(name = "runtime") val runtime: String? = null,
    @Json(name = "episode_count") val episodeCount: Int? = null
)

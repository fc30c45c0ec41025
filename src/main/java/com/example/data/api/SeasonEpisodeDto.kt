/*
 * Holds one episode of a season as read from or written to JSON, with each property bound to a
 * snake_case key by @Json.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every parameter has a default, so an absent key yields that value; episodeNumber falls back to 1
 * and both link flags to true.
 */
@JsonClass(generateAdapter = true)
data class SeasonEpisodeDto(
    @Json(name = "id") val id: Long = 0,
    @Json(name = "tmdb_id") val tmdbId: Long? = null,
    @Json(name = "episode_number") val episodeNumber: Int = 1,
    @Json(name = "name") val name: String = "",
    @Json(name = "overview") val overview: String = "",
    @Json(name = "air_date") val airDate: String? = null,
    @Json(name = "year") val year: Int? = null,
    @Json(name = "runtime") val runtime: Int? = null,
    @Json(name = "still") val still: String? = null,
    @Json(name = "vote_average") val voteAverage: Double? = null,
    @Json(name = "has_download_links") val hasDownloadLinks: Boolean = true,
    @Json(name = "has_watch_links") val hasWatchLinks: Boolean = true
)

/*
 * Holds one episode of the season-watch JSON as Moshi reads it. Every property has a default, so
 * an absent key falls back to it; for example, episodeNumber becomes 1 and hasStreams becomes
 * true.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SeasonWatchEpisodeDto(
    @Json(name = "episode_id") val episodeId: Long = 0L,
    @Json(name = "episode_number") val episodeNumber: Int = 1,
    @Json(name = "name") val name: String = "",
    @Json(name = "still") val still: String? = null,
    @Json(name = "runtime") val runtime: Int? = null,
    @Json(name = "overview") val overview: String = "",
    @Json(name = "has_streams") val hasStreams: Boolean = true,
    @Json(name = "streams_by_quality") val streamsByQuality: Map<String, List<SeasonStreamItemDto>>? = null,
    @Json(name = "all_streams") val allStreams: List<SeasonStreamItemDto> = emptyList()
)

/*
 * Describes one episode's downloads as decoded from JSON; every property has a default, so any key
 * may be absent, and each JSON name is a snake_case key.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SeasonEpisodeDownloadDto(
    @Json(name = "episode_id") val episodeId: Long = 0,
    @Json(name = "episode_number") val episodeNumber: Int = 1,
    @Json(name = "name") val name: String = "",
    @Json(name = "runtime") val runtime: Int? = null,
    @Json(name = "downloads_by_quality") val downloadsByQuality: Map<String, List<StreamItemDto>>? = null,
    @Json(name = "links") val links: List<StreamItemDto> = emptyList()
)

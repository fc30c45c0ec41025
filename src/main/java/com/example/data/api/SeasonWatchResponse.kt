/*
 * Top-level season-watch payload as Moshi reads it: series title, season number, initial stream
 * URL, quality labels, episodes and a watch-links flag. Any absent key falls back to its declared
 * default.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SeasonWatchResponse(
    @Json(name = "series_title") val seriesTitle: String = "",
    @Json(name = "season_number") val seasonNumber: Int = 1,
    @Json(name = "initial_stream_url") val initialStreamUrl: String = "",
    @Json(name = "available_qualities") val availableQualities: List<String> = emptyList(),
    @Json(name = "episodes") val episodes: List<SeasonWatchEpisodeDto> = emptyList(),
    @Json(name = "has_watch_links") val hasWatchLinks: Boolean = true
)

/*
 * Holds the season detail response: an optional season with link flags, server and quality
 * filters, episodes, cast, reviews and similar seasons, each read from its snake_case key.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property has a default, so any key may be absent; missing flags read as true and missing
 * lists as empty.
 */
@JsonClass(generateAdapter = true)
data class SeasonDetailResponse(
    @Json(name = "season")
    val season: SeasonDetailDto? = null,
    @Json(name = "has_download_links")
    val hasDownloadLinks: Boolean = true,
    @Json(name = "has_watch_links")
    val hasWatchLinks: Boolean = true,
    @Json(name = "available_servers")
    val availableServers: List<ServerFilterDto> = emptyList(),
    @Json(name = "available_qualities")
    val availableQualities: List<String> = emptyList(),
    @Json(name = "episodes")
    val episodes: List<SeasonEpisodeDto> = emptyList(),
    @Json(name = "cast")
    val cast: List<SeasonCastMemberDto> = emptyList(),
    @Json(name = "reviews")
    val reviews: List<ApiReviewDto> = emptyList(),
    @Json(name = "similar_seasons")
    val similarSeasons: List<SimilarSeasonDto> = emptyList()
)

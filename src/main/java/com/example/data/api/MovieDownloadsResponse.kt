package com.example.data.api

import com.squareup.moshi.Json

/**
 * Download links of one movie (getMovieDownloads), shaped like SeasonDownloadsResponse: server and
 * quality filters and the StreamItemDto links they filter. No generated adapter is checked in:
 * NetworkClient's KotlinJsonAdapterFactory reads it. Absent keys take these defaults.
 */
data class MovieDownloadsResponse(
    @Json(name = "title") val title: String = "",
    @Json(name = "server_filters") val serverFilters: List<ServerFilterDto> = emptyList(),
    @Json(name = "quality_filters") val qualityFilters: List<String> = emptyList(),
    @Json(name = "links") val links: List<StreamItemDto> = emptyList()
)

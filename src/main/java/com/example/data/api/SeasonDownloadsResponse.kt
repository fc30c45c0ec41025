/*
 * Holds a season's download listing for a Moshi-generated adapter. Every property has a default,
 * so missing keys become zero, empty text, empty lists or a null batch.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SeasonDownloadsResponse(
    @Json(name = "season_id") val seasonId: Long = 0L,
    @Json(name = "title") val title: String = "",
    @Json(name = "server_filters") val serverFilters: List<ServerFilterDto> = emptyList(),
    @Json(name = "quality_filters") val qualityFilters: List<String> = emptyList(),
    @Json(name = "batch_downloads") val batchDownloads: SeasonBatchDownloadsDto? = null,
    @Json(name = "episodes_downloads") val episodesDownloads: List<SeasonEpisodeDownloadDto> = emptyList()
)

/*
 * Holds a season's batch download links, as one flat list and optionally grouped under string
 * keys, with has_batch defaulting to false.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SeasonBatchDownloadsDto(
    @Json(name = "has_batch") val hasBatch: Boolean = false,
    @Json(name = "grouped_by_quality") val groupedByQuality: Map<String, List<StreamItemDto>>? = null,
    @Json(name = "all_batch_links") val allBatchLinks: List<StreamItemDto> = emptyList()
)

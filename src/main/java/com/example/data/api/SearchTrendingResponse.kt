/*
 * Models a trending-search section: an optional title and count, plus results defaulting to an
 * empty list.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchTrendingResponse(
    @Json(name = "section_title") val sectionTitle: String? = null,
    @Json(name = "count") val count: Int? = null,
    @Json(name = "results") val results: List<SearchItemDto> = emptyList()
)

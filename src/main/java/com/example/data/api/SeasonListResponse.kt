/*
 * Holds one page of a season list as decoded from JSON: an optional total, optional next and
 * previous links, an optional selected genre, and the result items.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SeasonListResponse(
    @Json(name = "count")
    val count: Int? = null,
    @Json(name = "next")
    val next: String? = null,
    @Json(name = "previous")
    val previous: String? = null,
    @Json(name = "selected_genre")
    val selectedGenre: String? = null,
    @Json(name = "results")
    val results: List<SeasonListItemDto> = emptyList()
)

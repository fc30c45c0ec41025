/*
 * Holds one page of a genre's feed with paging links and totals. Every property has a default, so
 * any key may be missing, and results falls back to an empty list.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenreDetailResponse(
    @Json(name = "count")
    val count: Int? = null,
    @Json(name = "next")
    val next: String? = null,
    @Json(name = "previous")
    val previous: String? = null,
    @Json(name = "genre")
    val genre: ApiGenreDto? = null,
    @Json(name = "content_type")
    val contentType: String? = null,
    @Json(name = "total_movies")
    val totalMovies: Int? = null,
    @Json(name = "total_seasons")
    val totalSeasons: Int? = null,
    @Json(name = "results")
    val results: List<GenreFeedItemDto> = emptyList()
)

/*
 * Holds a network's detail listing: a count, next and previous strings, the network itself, its
 * content type, movie and season totals, and its feed items, empty when absent.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NetworkDetailResponse(
    @Json(name = "count") val count: Int? = null,
    @Json(name = "next") val next: String? = null,
    @Json(name = "previous") val previous: String? = null,
    @Json(name = "network") val network: NetworkItemDto? = null,
    @Json(name = "content_type") val contentType: String? = null,
    @Json(name = "total_movies") val totalMovies: Int? = null,
    @Json(name = "total_seasons") val totalSeasons: Int? = null,
    @Json(name = "results") val results: List<NetworkFeedItemDto> = emptyList()
)

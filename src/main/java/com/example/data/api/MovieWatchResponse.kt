/*
 * Holds the watch payload for one movie: an optional id and title, streams grouped under string
 * keys, and a flat stream list that defaults to empty.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MovieWatchResponse(
    @Json(name = "movie_id") val movieId: Long? = null,
    @Json(name = "movie_title") val movieTitle: String? = null,
    @Json(name = "streams_by_quality") val streamsByQuality: Map<String, List<StreamItemDto>>? = null,
    @Json(name = "all_streams") val allStreams: List<StreamItemDto> = emptyList()
)

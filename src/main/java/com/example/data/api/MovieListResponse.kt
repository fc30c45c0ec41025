/*
 * Models one page of the movie list response; every field may be absent from the JSON, and the
 * list fields then default to empty lists.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MovieListResponse(
    @Json(name = "count") val count: Int? = null,
    @Json(name = "next") val next: String? = null,
    @Json(name = "previous") val previous: String? = null,
    @Json(name = "selected_genre") val selectedGenre: String? = null,
    @Json(name = "genres") val genres: List<ApiGenreDto> = emptyList(),
    @Json(name = "results") val results: List<MovieListItemDto> = emptyList(),
)

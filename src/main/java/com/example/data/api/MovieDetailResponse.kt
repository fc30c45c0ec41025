/*
 * Movie detail payload; details is required, while missing reviews or similar_movies keys fall
 * back to empty lists through the defaults.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MovieDetailResponse(
    @Json(name = "details") val details: MovieDetailsDto,
    @Json(name = "reviews") val reviews: List<ApiReviewDto> = emptyList(),
    @Json(name = "similar_movies") val similarMovies: List<MovieListItemDto> = emptyList()
)

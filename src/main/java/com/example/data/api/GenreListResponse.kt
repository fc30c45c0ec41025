/*
 * A paged list of genres read from JSON, with a nullable count and page links, and an empty
 * results list when that key is absent.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenreListResponse(
    @Json(name = "count")    val count: Int? = null,
    @Json(name = "next")     val next: String? = null,
    @Json(name = "previous") val previous: String? = null,
    @Json(name = "results") val results: List<ApiGenreDto> = emptyList()
)

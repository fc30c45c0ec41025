/*
 * Genre record read from JSON by key; absent keys fall back to null ids and empty strings.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiGenreDto(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "tmdb_id") val tmdbId: Long? = null,
    @Json(name = "name") val name: String = "",
    @Json(name = "slug") val slug: String = ""
)

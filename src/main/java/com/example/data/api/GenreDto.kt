/*
 * Holds one genre. A missing id, name or slug decodes to 0 or empty text, while tmdb_id may stay
 * null.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenreDto(
    @Json(name = "id")
    val id: Int = 0,
    @Json(name = "tmdb_id")
    val tmdbId: Int? = null,
    @Json(name = "name")
    val name: String = "",
    @Json(name = "slug")
    val slug: String = ""
)

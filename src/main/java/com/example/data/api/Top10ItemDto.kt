/*
 * Describes one ranked item with a Kotlin default for every property, so absent JSON keys fall
 * back to these values; unlike the detail item adapter's fields, it has no series or season
 * fields.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Top10ItemDto(
    @Json(name = "position") val position: Int = 1,
    @Json(name = "type") val type: String = "movie",
    @Json(name = "id") val id: Long = 0L,
    @Json(name = "title") val title: String = "",
    @Json(name = "slug") val slug: String = "",
    @Json(name = "year") val year: Int? = null,
    @Json(name = "rating") val rating: Double? = null,
    @Json(name = "poster") val poster: String? = null,
    @Json(name = "backdrop") val backdrop: String? = null,
    @Json(name = "overview") val overview: String? = null,
)

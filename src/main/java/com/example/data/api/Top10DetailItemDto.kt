/*
 * Holds one entry of a top-10 detail list, mapping the API's snake_case keys onto Kotlin
 * properties through @Json names.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every parameter has a default, so a missing key falls back: no position gives 1, no type gives
 * movie, and no rating gives null.
 */
@JsonClass(generateAdapter = true)
data class Top10DetailItemDto(
    @Json(name = "position") val position: Int = 1,
    @Json(name = "type") val type: String = "movie",
    @Json(name = "id") val id: Long = 0L,
    @Json(name = "title") val title: String = "",
    @Json(name = "slug") val slug: String = "",
    @Json(name = "series_title") val seriesTitle: String? = null,
    @Json(name = "series_slug") val seriesSlug: String? = null,
    @Json(name = "season_number") val seasonNumber: Int? = null,
    @Json(name = "year") val year: Int? = null,
    @Json(name = "rating") val rating: Double? = null,
    @Json(name = "poster") val poster: String? = null,
    @Json(name = "backdrop") val backdrop: String? = null,
    @Json(name = "overview") val overview: String? = null,
    @Json(name = "url") val url: String? = null,
)

package com.example.data.api

import com.squareup.moshi.Json

/**
 * One item of a Top-10 list result's slider, with the keys of Top10DetailItemDto that
 * Top10ApiModels.kt reads. No generated adapter is checked in: NetworkClient's
 * KotlinJsonAdapterFactory reads it. Absent keys take these defaults.
 */
data class Top10SliderItemDto(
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
    @Json(name = "url") val url: String? = null
)

/*
 * Holds one banner record for Moshi, mapping each snake_case JSON key to a property; a key absent
 * from the JSON takes the default shown, so a missing type becomes "movie" and missing genres an
 * empty list.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HeroBannerDto(
    @Json(name = "type") val type: String = "movie",
    @Json(name = "id") val id: Long = 0L,
    @Json(name = "title") val title: String = "",
    @Json(name = "slug") val slug: String? = null,
    @Json(name = "series_slug") val seriesSlug: String? = null,
    @Json(name = "season_number") val seasonNumber: Int? = null,
    @Json(name = "rating") val rating: Double? = null,
    @Json(name = "backdrop") val backdrop: String? = null,
    @Json(name = "poster") val poster: String? = null,
    @Json(name = "genres") val genres: List<String> = emptyList()
)

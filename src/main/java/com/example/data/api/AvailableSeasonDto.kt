/*
 * Describes one season entry; absent keys fall back to id 0, season 1, empty name and null air
 * date.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AvailableSeasonDto(
    @Json(name = "id") val id: Long = 0L,
    @Json(name = "season_number") val seasonNumber: Int = 1,
    @Json(name = "name") val name: String = "",
    @Json(name = "air_date") val airDate: String? = null
)

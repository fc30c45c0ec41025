/*
 * Describes one season cast member read from JSON; the ids, order and profile_path read as null
 * when absent, while name and character default to empty strings.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SeasonCastMemberDto(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "tmdb_id") val tmdbId: Long? = null,
    @Json(name = "person_id") val personId: Long? = null,
    @Json(name = "name") val name: String = "",
    @Json(name = "character") val character: String = "",
    @Json(name = "order") val order: Int? = null,
    @Json(name = "profile_path") val profilePath: String? = null
)

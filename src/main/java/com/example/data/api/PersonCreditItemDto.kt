/*
 * Holds one entry of a person's credits, where an entry may be a movie or a series season. The
 * generated Moshi adapter maps each snake_case key to a property and falls back to the declared
 * default when a key is absent.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * isMovie, type, id and title are non-null, so an explicit JSON null for them throws, whereas
 * leaving the key out gives the default.
 */
@JsonClass(generateAdapter = true)
data class PersonCreditItemDto(
    @Json(name = "is_movie")       val isMovie:   Boolean         = true,
    @Json(name = "type")           val type:      String          = "Movie",
    @Json(name = "id")             val id:        Long            = 0L,
    @Json(name = "title")          val title:     String          = "",
    @Json(name = "sub_title")      val subTitle:  String?         = null,
    @Json(name = "slug")           val slug:      String?         = null,
    @Json(name = "series_slug")    val seriesSlug: String?        = null,
    @Json(name = "season_number")  val seasonNumber: Int?          = null,
    @Json(name = "poster")         val poster:    String?         = null,
    @Json(name = "year")           val year:      Int?            = null,
    @Json(name = "role")           val role:      String?         = null,
    @Json(name = "vote_average")   val voteAverage: Double?       = null,
    @Json(name = "url")            val url:       String?         = null
)

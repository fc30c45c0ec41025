package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Absent keys take these defaults. id, series_title, series_slug, season_number, name and genres
 * reject an explicit JSON null rather than falling back.
 */
@JsonClass(generateAdapter = true)
data class SimilarSeasonDto(
    @Json(name = "id") val id: Long = 0L,
    @Json(name = "tmdb_id") val tmdbId: Long? = null,
    @Json(name = "series_id") val seriesId: Long? = null,
    @Json(name = "series_title") val seriesTitle: String = "",
    @Json(name = "series_slug") val seriesSlug: String = "",
    @Json(name = "season_number") val seasonNumber: Int = 1,
    @Json(name = "name") val name: String = "",
    @Json(name = "syear") val syear: Int? = null,
    @Json(name = "poster") val poster: String? = null,
    @Json(name = "backdrop") val backdrop: String? = null,
    @Json(name = "vote_average") val voteAverage: Double? = null,
    @Json(name = "dubbed_languages") val dubbedLanguages: String? = null,
    @Json(name = "genres") val genres: List<String> = emptyList()
)

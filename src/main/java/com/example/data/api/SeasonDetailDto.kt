/*
 * Describes a season detail payload that Moshi reads, mapping snake_case JSON keys to Kotlin
 * properties and nesting lists of genres, networks and available seasons.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Keys missing from the JSON fall back to the defaults shown here: an absent season_number gives
 * 1, absent lists become empty, and id becomes 0 rather than null.
 */
@JsonClass(generateAdapter = true)
data class SeasonDetailDto(
  @Json(name = "id")
  val id: Long = 0,
  @Json(name = "tmdb_id")
  val tmdbId: Long? = null,
  @Json(name = "series_id")
  val seriesId: Long? = null,
  @Json(name = "series_title")
  val seriesTitle: String = "",
  @Json(name = "series_slug")
  val seriesSlug: String = "",
  @Json(name = "series_first_air_date")
  val seriesFirstAirDate: String? = null,
  @Json(name = "series_overview")
  val seriesOverview: String? = null,
  @Json(name = "season_number")
  val seasonNumber: Int = 1,
  @Json(name = "name")
  val name: String = "",
  @Json(name = "overview")
  val overview: String = "",
  @Json(name = "air_date")
  val airDate: String? = null,
  @Json(name = "syear")
  val syear: Int? = null,
  @Json(name = "episode_count")
  val episodeCount: Int? = null,
  @Json(name = "poster")
  val poster: String? = null,
  @Json(name = "backdrop")
  val backdrop: String? = null,
  @Json(name = "vote_average")
  val voteAverage: Double? = null,
  @Json(name = "dubbed_languages")
  val dubbedLanguages: String? = null,
  @Json(name = "genres")
  val genres: List<GenreDto> = emptyList(),
  @Json(name = "networks")
  val networks: List<NetworkDto> = emptyList(),
  @Json(name = "available_seasons")
  val availableSeasons: List<AvailableSeasonDto> = emptyList()
)

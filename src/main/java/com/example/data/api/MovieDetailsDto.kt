package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every parameter has a default, so any key may be missing from the JSON. An explicit JSON null
 * for id, title, slug, genres, cast or download_qualities still fails.
 */
@JsonClass(generateAdapter = true)
data class MovieDetailsDto(
    @Json(name = "id") val id: Long = 0L,
    @Json(name = "tmdb_id") val tmdbId: Long? = null,
    @Json(name = "title") val title: String = "",
    @Json(name = "name") val name: String? = null,
    @Json(name = "original_title") val originalTitle: String? = null,
    @Json(name = "slug") val slug: String = "",
    @Json(name = "tagline") val tagline: String? = null,
    @Json(name = "overview") val overview: String? = null,
    @Json(name = "year") val year: Int? = null,
    @Json(name = "release_date") val releaseDate: String? = null,
    @Json(name = "runtime") val runtime: Int? = null,
    @Json(name = "formatted_runtime") val formattedRuntime: String? = null,
    @Json(name = "runtime_hours") val runtimeHours: Int? = null,
    @Json(name = "runtime_remainder") val runtimeRemainder: Int? = null,
    @Json(name = "vote_average") val voteAverage: Double? = null,
    @Json(name = "vote_count") val voteCount: Int? = null,
    @Json(name = "popularity") val popularity: Double? = null,
    @Json(name = "budget") val budget: Long? = null,
    @Json(name = "revenue") val revenue: Long? = null,
    @Json(name = "imdb_id") val imdbId: String? = null,
    @Json(name = "homepage") val homepage: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "adult") val adult: Boolean? = null,
    @Json(name = "poster") val poster: String? = null,
    @Json(name = "backdrop") val backdrop: String? = null,
    @Json(name = "dubbed_languages") val dubbedLanguages: String? = null,
    @Json(name = "movie_network") val movieNetwork: String? = null,
    @Json(name = "genres") val genres: List<ApiGenreDto> = emptyList(),
    @Json(name = "cast") val cast: List<ApiCastDto> = emptyList(),
    @Json(name = "has_watch") val hasWatch: Boolean? = null,
    @Json(name = "has_download") val hasDownload: Boolean? = null,
    @Json(name = "download_qualities") val downloadQualities: List<ApiDownloadQualityDto> = emptyList()
)

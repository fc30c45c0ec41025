package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every parameter has a default, so any key may be missing from the JSON. An explicit JSON null
 * for id, title, slug or genres still fails.
 */
@JsonClass(generateAdapter = true)
data class MovieListItemDto(
    @Json(name = "id") val id: Long = 0L,
    @Json(name = "tmdb_id") val tmdbId: Long? = null,
    @Json(name = "title") val title: String = "",
    @Json(name = "slug") val slug: String = "",
    @Json(name = "year") val year: Int? = null,
    @Json(name = "poster") val poster: String? = null,
    @Json(name = "backdrop") val backdrop: String? = null,
    @Json(name = "vote_average") val voteAverage: Double? = null,
    @Json(name = "formatted_runtime") val formattedRuntime: String? = null,
    @Json(name = "dubbed_languages") val dubbedLanguages: String? = null,
    @Json(name = "genres") val genres: List<String> = emptyList(),
    @Json(name = "overview") val overview: String? = null,
    @Json(name = "has_watch") val hasWatch: Boolean? = null,
    @Json(name = "has_download") val hasDownload: Boolean? = null
)

package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Same keys as GenreFeedItemDto. Every parameter has a default, so a missing key falls back to it;
 * an explicit null for type, id, title or genres fails.
 */
@JsonClass(generateAdapter = true)
data class NetworkFeedItemDto(
    @Json(name = "type") val type: String = "movie",
    @Json(name = "id") val id: Long = 0L,
    @Json(name = "tmdb_id") val tmdbId: Long? = null,
    @Json(name = "title") val title: String = "",
    @Json(name = "sub_title") val subTitle: String? = null,
    @Json(name = "slug") val slug: String? = null,
    @Json(name = "series_slug") val seriesSlug: String? = null,
    @Json(name = "season_number") val seasonNumber: Int? = null,
    @Json(name = "episode_count") val episodeCount: Int? = null,
    @Json(name = "date") val date: String? = null,
    @Json(name = "year") val year: Int? = null,
    @Json(name = "poster") val poster: String? = null,
    @Json(name = "backdrop") val backdrop: String? = null,
    @Json(name = "rating") val rating: Double? = null,
    @Json(name = "runtime") val runtime: String? = null,
    @Json(name = "dubbed_languages") val dubbedLanguages: String? = null,
    @Json(name = "genres") val genres: List<String> = emptyList(),
    @Json(name = "url") val url: String? = null
)

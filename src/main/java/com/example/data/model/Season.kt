/*
 * Holds one season of a series as an immutable record, with its episodes, batch download links,
 * cast, reviews, genres and sibling seasons, next to series-wide title, overview and artwork
 * paths.
 */
package com.example.data.model

/**
 * If no slug is passed, seriesSlug takes the seriesId value. Both link flags default to true even
 * when episodes and batchDownloadLinks are empty, so they do not follow those lists unless a
 * caller sets them.
 */
data class Season(
    val id: String,
    val seriesId: String,
    val seriesTitle: String,
    val seriesSlug: String = seriesId,
    val seasonNumber: Int,
    val name: String,
    val year: Int = 2026,
    val posterPath: String = "",
    val overview: String = "",
    val dubbedLanguages: List<String> = listOf("English", "Hindi"),
    val episodes: List<Episode> = emptyList(),
    val batchDownloadLinks: List<DownloadLink> = emptyList(),
    val cast: List<CastMember> = emptyList(),
    val reviews: List<Review> = emptyList(),
    val networkId: String? = null,
    val genres: List<Genre> = emptyList(),
    val rating: Double = 0.0,
    val numericId: Long? = null,
    val backdropPath: String = "",
    val seriesOverview: String = "",
    val availableSeasons: List<AvailableSeason> = emptyList(),
    val hasWatchLinks: Boolean = true,
    val hasDownloadLinks: Boolean = true
)

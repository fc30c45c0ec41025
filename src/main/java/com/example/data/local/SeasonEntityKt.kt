/*
 * Maps an API season list item to a cached SeasonEntity, filling null fields with defaults.
 */
@file:JvmName("SeasonEntityKt")

package com.example.data.local

import com.example.data.api.SeasonListItemDto

fun SeasonListItemDto.toSeasonEntity(genreSlug: String = "all"): SeasonEntity {
    // A blank series slug falls back to "series-" plus seriesId, or plus id when seriesId is null.
    val sSlug = seriesSlug.ifBlank { "series-${seriesId ?: id}" }
    val sTitle = seriesTitle.ifBlank { name ?: "Series" }
    // For example, slug "dark" and season 2 give the id "dark-s2".
    val uniqueId = "$sSlug-s$seasonNumber"
    
    // A backdrop that is null, blank or contains "None" in any case is replaced by the poster, or
    // by "" when there is no poster.
    val cleanBackdrop = if (backdrop.isNullOrBlank() || backdrop.contains("None", ignoreCase = true)) {
        poster ?: ""
    } else {
        backdrop
    }
    
    return SeasonEntity(
        id = uniqueId,
        seriesId = sSlug,
        seriesTitle = sTitle,
        seriesSlug = sSlug,
        seasonNumber = seasonNumber,
        name = name ?: "Season $seasonNumber",
        year = syear ?: 2024,
        rating = voteAverage ?: 8.0,
        overview = overview ?: "",
        posterPath = poster ?: "",
        backdropPath = cleanBackdrop,
        genresJson = genres.joinToString(","),
        genreSlug = genreSlug,
        dubbedLanguages = dubbedLanguages ?: ""
    )
}

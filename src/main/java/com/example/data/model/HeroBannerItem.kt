package com.example.data.model

/**
 * UI model for a hero banner card.
 * Carries the raw movie or season it was built from.
 */
data class HeroBannerItem(
    val id: String,
    val title: String,
    val slug: String,
    val isMovie: Boolean,
    val seriesSlug: String? = null,
    val seasonNumber: Int? = null,
    val rating: Double = 0.0,
    val backdropUrl: String = "",
    val posterUrl: String = "",
    val genres: List<Genre> = emptyList(),
    val rawMovie: Movie? = null,
    val rawSeason: Season? = null
)

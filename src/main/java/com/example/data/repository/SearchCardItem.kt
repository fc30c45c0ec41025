/*
 * Holds one search result as flat display fields, optionally linked to a Movie or Season.
 */
package com.example.data.repository

import com.example.data.model.Movie
import com.example.data.model.Season

/**
 * The movie, season, seriesId and seasonNumber fields default to null when omitted.
 */
data class SearchCardItem(
    val id: String,
    val type: String,
    val title: String,
    val displayTitle: String,
    val year: Int?,
    val posterUrl: String,
    val overview: String,
    val movie: Movie? = null,
    val season: Season? = null,
    val seriesId: String? = null,
    val seasonNumber: Int? = null
)

/*
 * Holds one credit entry; slugs default to empty, seasonNumber to 1 and voteAverage to 8.5.
 */
package com.example.data.model

data class CreditItem(
    val id: String,
    val title: String,
    val role: String,
    val subTitle: String,
    val year: Int,
    val poster: String,
    val isMovie: Boolean,
    val movieSlug: String = "",
    val seriesSlug: String = "",
    val seasonNumber: Int = 1,
    val voteAverage: Double = 8.5
)

/*
 * Holds one series as a read-only value, with equality and copy generated from all fourteen
 * constructor properties.
 */
package com.example.data.model

/**
 * Only the last four parameters have defaults.
 */
data class Series(
    val id: String,
    val slug: String,
    val title: String,
    val year: Int,
    val rating: Double,
    val voteCount: Int,
    val overview: String,
    val posterPath: String,
    val backdropPath: String,
    val genres: List<Genre>,
    val seasons: List<Season> = emptyList(),
    val isFeatured: Boolean = false,
    val networkId: String? = null,
    val keywords: List<String> = emptyList()
)

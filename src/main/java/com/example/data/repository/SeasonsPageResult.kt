/*
 * One page of seasons with total count, next-page cursor, selected genre (default "all") and
 * genres.
 */
package com.example.data.repository

import com.example.data.model.Genre
import com.example.data.model.Season

data class SeasonsPageResult(
    val seasons: List<Season>,
    val totalCount: Int,
    val hasNext: Boolean,
    val nextPage: Int?,
    val selectedGenre: String = "all",
    val genres: List<Genre> = emptyList()
)

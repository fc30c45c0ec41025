/*
 * One genre page: mixed items, paging state, and separate movie and season totals.
 */
package com.example.data.repository

import com.example.data.model.Genre

data class GenreDetailPageResult(
    val genre: Genre,
    val items: List<GenreMediaItem>,
    val totalCount: Int,
    val hasNext: Boolean,
    val nextPage: Int?,
    val totalMovies: Int,
    val totalSeasons: Int
)

/*
 * Summary of syncing one page: genres, paging state, total and inserted counts, and the movies.
 * All default to empty or zero, except page, which defaults to 1.
 */
package com.example.data.repository

import com.example.data.model.Genre
import com.example.data.model.Movie

data class MoviesPageSyncResult(
    val genres: List<Genre> = emptyList(),
    val hasNext: Boolean = false,
    val page: Int = 1,
    val totalCount: Int = 0,
    val insertedCount: Int = 0,
    val movies: List<Movie> = emptyList()
)

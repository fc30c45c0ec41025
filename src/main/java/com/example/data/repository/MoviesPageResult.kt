/*
 * One page of movies for display, with the total count, next-page info, the selected genre
 * (default "all") and the genre list.
 */
package com.example.data.repository

import com.example.data.model.Genre
import com.example.data.model.Movie

data class MoviesPageResult(
    val movies: List<Movie>,
    val totalCount: Int,
    val hasNext: Boolean,
    val nextPage: Int?,
    val selectedGenre: String? = "all",
    val genres: List<Genre> = emptyList()
)

/*
 * Holds a cached list of movies together with its genres and paging position, and rebuilds a
 * MoviesPageResult from it for the chosen genre.
 */
package com.example.data.repository

import com.example.data.model.Genre
import com.example.data.model.Movie

data class CachedMoviesData(
    val movies: List<Movie>,
    val genres: List<Genre>,
    val lastLoadedPage: Int,
    val hasNext: Boolean,
    val totalCount: Int
) {
    fun toMoviesPageResult(genre: String): MoviesPageResult {
        return MoviesPageResult(
            movies = movies,
            totalCount = totalCount,
            hasNext = hasNext,
            nextPage = if (hasNext) lastLoadedPage + 1 else null,
            selectedGenre = genre,
            genres = genres
        )
    }
}

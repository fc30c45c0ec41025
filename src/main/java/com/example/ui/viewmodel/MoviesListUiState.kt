package com.example.ui.viewmodel

import com.example.data.model.Genre
import com.example.data.model.Movie

/**
 * State of the movies list screen (MoviesListViewModel). Defaults: no movies yet, genre "all",
 * page 1, no error.
 */
data class MoviesListUiState(
    val movies: List<Movie> = emptyList(),
    val genres: List<Genre> = emptyList(),
    val selectedGenre: String = "all",
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val errorMessage: String? = null,
    val currentPage: Int = 1,
    val hasMorePages: Boolean = false,
    val fromCache: Boolean = false
)

/*
 * Immutable snapshot that the detail view model replaces or copies on each change. isDetailLoaded
 * marks that content is present, separately from isLoading and isRefreshing.
 */
package com.example.ui.viewmodel

import com.example.data.model.Movie
import com.example.data.model.Review

data class MovieDetailUiState(
    val movie: Movie? = null,
    val similarMovies: List<Movie> = emptyList(),
    val apiReviews: List<Review> = emptyList(),
    val isLoading: Boolean = true,
    val isDetailLoaded: Boolean = false,
    val errorMessage: String? = null,
    val isFromCache: Boolean = false,
    val isRefreshing: Boolean = false
)

/*
 * Holds a movie with its similar movies and API reviews, and flags whether it came from cache.
 */
package com.example.data.repository

import com.example.data.model.Movie
import com.example.data.model.Review

data class MovieDetailResult(
    val movie: Movie,
    val similarMovies: List<Movie>,
    val apiReviews: List<Review>,
    val isFromCache: Boolean = false
)

/*
 * A click handler that calls onMovieClick with the movie it was built with.
 */
package com.example.ui.screens

import com.example.data.model.Movie

internal class MovieClickAction(
    private val onMovieClick: (Movie) -> Unit,
    private val movie: Movie,
) : () -> Unit {
    override fun invoke() {
        onMovieClick(movie)
    }
}

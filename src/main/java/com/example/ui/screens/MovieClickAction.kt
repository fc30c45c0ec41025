package com.example.ui.screens

import com.example.data.model.Movie

/**
 * Zero-argument click handler that passes its captured movie to the supplied callback.
 */
class MovieClickAction(private val onMovieClick: (Movie) -> Unit, private val movie: Movie) : Function0<Unit> {
    override fun invoke() {
        onMovieClick.invoke(movie)
    }
}

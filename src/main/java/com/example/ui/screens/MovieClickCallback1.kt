/*
 * Binds a movie to a click handler as a no-argument callback that reports that movie.
 */
package com.example.ui.screens

import com.example.data.model.Movie

internal class MovieClickCallback1(
  private val onMovieClick: (Movie) -> Unit,
  private val movie: Movie,
) : () -> Unit {
  public override fun invoke() {
    onMovieClick(movie)
  }
}

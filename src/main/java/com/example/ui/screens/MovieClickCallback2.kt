/*
 * Holds a movie and a handler, and invoking it passes the stored movie to the handler.
 */
package com.example.ui.screens

import com.example.data.model.Movie

internal class MovieClickCallback2(
  private val onMovieClick: (Movie) -> Unit,
  private val movie: Movie,
) : () -> Unit {
  public override fun invoke() {
    onMovieClick(movie)
  }
}

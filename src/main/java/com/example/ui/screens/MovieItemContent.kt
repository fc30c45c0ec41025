/*
 * Draws one lazy-list cell by reading the item at the index as a movie and showing it as a 125 by
 * 180 dp poster card.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

import com.example.data.model.Movie
import com.example.ui.components.MoviePosterCard

// Renders the movie at the given index as a poster card.
internal class MovieItemContent(
  private val items: List<Any>,
  private val onMovieClick: (Movie) -> Unit,
) {
  @Composable
  operator fun LazyItemScope.invoke(index: Int) {
    // The cast throws if the item at this index is not a Movie.
    val movie = items[index] as Movie
    // The click callback is remembered, keyed on handler and movie, so it is rebuilt only when one
    // of them changes.
    MoviePosterCard(
      movie = movie,
      onClick = remember(onMovieClick, movie) { MovieClickCallback1(onMovieClick, movie) },
      width = 125.dp,
      height = 180.dp,
    )
  }
}

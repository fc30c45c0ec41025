/*
 * Draws the list item at a given index as a fixed-size movie poster card with a remembered click
 * handler.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

import com.example.data.model.Movie
import com.example.ui.components.MoviePosterCard

@Composable
private fun MovieItemContent(
    scope: LazyItemScope,
    index: Int,
    items: List<Any>,
    onMovieClick: (Movie) -> Unit,
) {
    // The item must be a Movie, or this cast throws.
    val movie = items[index] as Movie
    // Rebuilt only when onMovieClick or movie changes.
    val clickAction = remember(onMovieClick, movie) { MovieClickAction(onMovieClick, movie) }
    MoviePosterCard(
        movie = movie,
        onClick = clickAction,
        width = 125.dp,
        height = 175.dp,
    )
}

package com.example.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.example.data.model.Movie
import com.example.ui.components.CompactMediaCard

/**
 * Collection entry content definition lambda for a single movie card in keyword results grid.
 */
class MovieItemContent5(
    private val `$movies`: List<Movie>,
    private val `$onMovieClick`: (Movie) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index comes from the grid, so this list must match the grid's item count.
        val movie = `$movies`[index]
        // The keyword_movie_ prefix keeps this test tag apart from series cards with the same id.
        CompactMediaCard(
            title = movie.title,
            posterUrl = movie.posterPath,
            // The year fills the card's top-end badge slot, as in GenreGridItemContent.
            episodeCount = movie.year,
            rating = movie.rating,
            mediaType = "Movie",
            onClick = { `$onMovieClick`(movie) },
            testTag = "keyword_movie_${movie.id}"
        )
    }
}

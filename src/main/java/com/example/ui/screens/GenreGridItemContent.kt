/*
 * Renders one lazy-grid cell for a genre list and picks the card by the item's subtype. The
 * instance holds the item list and both click callbacks. invoke looks up the item at the
 * grid-supplied index and passes its fields to CompactMediaCard, along with a remembered action
 * that forwards that movie or season to the matching callback.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.example.data.model.Movie
import com.example.data.model.Season
import com.example.data.repository.GenreMediaItem
import com.example.ui.components.CompactMediaCard

/**
 * Draws one grid cell. Movies and seasons become CompactMediaCard.
 */
class GenreGridItemContent(private val items: List<GenreMediaItem>, private val onMovieClick: (Movie) -> Unit, private val onSeasonClick: (Season) -> Unit) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // Throws IndexOutOfBoundsException when index is outside items, so the grid's item count
        // must equal items.size.
        val item = items[index]
        when (item) {
            is GenreMediaItem.MovieItem -> {
                val movie = item.movie
                val title = movie.title
                val posterPath = movie.posterPath
                val year = movie.year
                val rating = movie.rating
                // Builds a new action when the callback or movie instance changed. Otherwise the
                // remembered one is reused, so the card keeps the same instance.
                val onClick = remember(onMovieClick, movie) { MovieClickAction(onMovieClick, movie) }
                // The test tag appends the movie id, so id 42 gives "genre_movie_42".
                CompactMediaCard(title, posterPath, year, rating, "Movie", onClick = onClick, testTag = "genre_movie_" + movie.id)
            }
            is GenreMediaItem.SeasonItem -> {
                val season = item.season
                val onClick = remember(onSeasonClick, season) { SeasonClickAction(onSeasonClick, season) }
                // The title joins the series title and season number, so series "Foo" season 2
                // shows "Foo - S2". Unlike the movie card, no "Movie" label is passed.
                CompactMediaCard("${season.seriesTitle} - S${season.seasonNumber}", season.posterPath, season.year, seasonNumber = season.seasonNumber, onClick = onClick, testTag = "genre_season_" + season.id)
            }
        }
    }
}

/*
 * Renders one lazy-grid cell. It looks up the item at an index in the list given at construction
 * and picks a movie or season card by the item's subtype. The card's click action calls back with
 * that item. Click actions are remembered on the callback and the item, so a recomposition with
 * the same pair reuses the same action object.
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
 * Grid cell content of NetworkDetailScreen.kt: shows a movie or season card for the item at the
 * given index, with its click bound to that item.
 */
class NetworkDetailGridItem(
    private val items: List<GenreMediaItem>,
    private val onMovieClick: (Movie) -> Unit,
    private val onSeasonClick: (Season) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // An index outside the list throws, so the grid's item count must come from this same
        // list.
        val item = items[index]
        when (item) {
            is GenreMediaItem.MovieItem -> {
                val movie = item.movie
                val onClick = remember(onMovieClick, movie) { NetworkDetailMovieClickAction(onMovieClick, movie) }
                CompactMediaCard(
                    title = movie.title,
                    posterUrl = movie.posterPath,
                    rating = movie.rating,
                    mediaType = "Movie",
                    detail = movie.year.toString(),
                    onClick = onClick,
                    testTag = "network_movie_" + movie.id,
                )
            }
            is GenreMediaItem.SeasonItem -> {
                val season = item.season
                // The season title is the series title, " - S" and the number, so season 2 shows
                // "... - S2" with media type "Season 2".
                val onClick = remember(onSeasonClick, season) { NetworkDetailSeasonClickAction(onSeasonClick, season) }
                CompactMediaCard(
                    title = season.seriesTitle + " - S" + season.seasonNumber,
                    posterUrl = season.posterPath,
                    rating = season.rating,
                    mediaType = "Season " + season.seasonNumber,
                    detail = season.year.toString(),
                    seasonNumber = season.seasonNumber,
                    onClick = onClick,
                    testTag = "network_season_" + season.id,
                )
            }
        }
    }
}

/*
 * Renders the grid cell at a given index as a CompactMediaCard for that season, with a remembered
 * click handler that reports the season to onSeasonClick.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.example.data.model.Season
import com.example.ui.components.CompactMediaCard

class SeasonGridItem(
    private val items: List<Season>,
    private val onSeasonClick: (Season) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val season = items[index]
        // Joins series title and season number, e.g. "Show" with season 2 gives "Show - S2".
        val cardTitle = "${season.seriesTitle} - S${season.seasonNumber}"

        // Remembered per callback and season, so recomposition reuses the same handler until
        // either changes.
        val onSeasonCardClick = remember(onSeasonClick, season) {
            SeasonClickAction(onSeasonClick, season)
        }

        CompactMediaCard(
            title = cardTitle,
            posterUrl = season.posterPath,
            // The year fills the card's top-end badge slot, as in GenreGridItemContent.
            episodeCount = season.year,
            seasonNumber = season.seasonNumber,
            onClick = onSeasonCardClick,
            testTag = "season_3col_card_${season.id}"
        )
    }
}

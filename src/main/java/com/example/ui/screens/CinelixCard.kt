package com.example.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.data.model.Season
import com.example.ui.components.CompactMediaCard

/**
 * Grid card for one season (SeriesListScreen calls it without an import, so it lives in this
 * package): a CompactMediaCard with the season badge and the year in the top-end badge slot.
 */
@Composable
fun CinelixCard(
    item: Season,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    CompactMediaCard(
        title = item.seriesTitle,
        posterUrl = item.posterPath,
        episodeCount = item.year,
        rating = item.rating,
        seasonNumber = item.seasonNumber,
        isMovie = false,
        onClick = onClick,
        modifier = modifier,
        testTag = "season_card_${item.id}"
    )
}

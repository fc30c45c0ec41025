package com.example.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.example.data.model.Series
import com.example.ui.components.CompactMediaCard

/**
 * Collection entry content definition lambda for a single series card in keyword results grid.
 */
class SeriesItemContent10(
    private val `$series`: List<Series>,
    private val `$onSeriesClick`: (Series) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val seriesItem = `$series`[index]
        // The card shows the first season; with no seasons, poster, year and season number take
        // the fallbacks below.
        val firstSeason = seriesItem.seasons.firstOrNull()
        // Year falls back to the series year and season number to 1; the keyword_series_ prefix
        // separates test tags from movie cards.
        CompactMediaCard(
            title = seriesItem.title,
            posterUrl = firstSeason?.posterPath ?: "",
            // The year fills the card's top-end badge slot, as in GenreGridItemContent.
            episodeCount = firstSeason?.year ?: seriesItem.year,
            seasonNumber = firstSeason?.seasonNumber ?: 1,
            onClick = { `$onSeriesClick`(seriesItem) },
            testTag = "keyword_series_${seriesItem.id}"
        )
    }
}

/*
 * Draws one lazy-list cell by reading the item at the index as a season and showing it as a 125 by
 * 180 dp poster card with showSeason off.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

import com.example.data.model.Season
import com.example.ui.components.SeasonPosterCard

// Renders the season at the given index as a poster card.
internal class SeasonItemContent(
  private val items: List<Any>,
  private val onSeasonClick: (Season) -> Unit,
) {
  @Composable
  operator fun LazyItemScope.invoke(index: Int) {
    // The cast throws if the item at this index is not a Season.
    val season = items[index] as Season
    // The click callback is remembered, keyed on handler and season, so it is rebuilt only when
    // one of them changes.
    SeasonPosterCard(
      season = season,
      onClick = remember(onSeasonClick, season) { SeasonClickCallback1(onSeasonClick, season) },
      width = 125.dp,
      height = 180.dp,
      showSeason = false,
    )
  }
}

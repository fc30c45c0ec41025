/*
 * Shows one season from the list as a 125 by 175 dp poster card, which passes that season to the
 * callback when clicked.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.example.data.model.Season
import com.example.ui.components.SeasonPosterCard

@Composable
private fun SeasonItemContent(
    scope: LazyItemScope,
    index: Int,
    params: List<Season>,
    onSeasonClick: (Season) -> Unit
) {
    // Index must be a valid position in params, or the lookup throws.
    val season = params[index]
    // The click handler is kept across recompositions until the callback or season changes
    val onClick = remember(onSeasonClick, season) { { onSeasonClick(season) } }
    SeasonPosterCard(
        season = season,
        onClick = onClick,
        width = 125.dp,
        height = 175.dp
    )
}

/*
 * Click handler that passes the captured similar season to the season-click callback.
 */
package com.example.ui.screens

import com.example.data.model.Season

internal class SimilarSeasonClick(
    private val onSeasonClick: (Season) -> Unit,
    private val simSeason: Season,
) : () -> Unit {
    override fun invoke() {
        onSeasonClick(simSeason)
    }
}

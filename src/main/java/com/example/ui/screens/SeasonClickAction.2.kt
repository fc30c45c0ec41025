/*
 * Click handler that hands its fixed season to the onSeasonClick callback when invoked.
 */
package com.example.ui.screens

import com.example.data.model.Season

internal class SeasonClickAction(
    private val onSeasonClick: (Season) -> Unit,
    private val season: Season
) : () -> Unit {
    override fun invoke() {
        onSeasonClick(season)
    }
}

/*
 * Click callback bound to one season, calling the handler with that season.
 */
package com.example.ui.screens

import com.example.data.model.Season

internal class NetworkDetailSeasonClickAction(
    private val onSeasonClick: (Season) -> Unit,
    private val season: Season,
) : () -> Unit {
    override fun invoke() {
        onSeasonClick(season)
    }
}

/*
 * No-argument action that calls the season callback with the season captured at construction.
 */
package com.example.ui.screens

import com.example.data.model.Season

class SeasonClickAction(private val onSeasonClick: (Season) -> Unit, private val season: Season) : Function0<Unit> {
    override fun invoke() {
        onSeasonClick.invoke(season)
    }
}

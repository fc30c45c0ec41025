package com.example.ui.screens

import com.example.data.model.Season

private class SeasonItemKeyLambda(
    val key: (season: Season) -> Any,
    val params: List<Season>
) : Function1<Int, Any> {
    /**
     * Maps a list position to its key; p1 must index into params.
     */
    override operator fun invoke(p1: Int): Any {
        val season = params[p1]
        return key(season)
    }
}

package com.example.ui.screens

import com.example.data.model.Season

private class SeasonItemKeyLambda(
    val key: (season: Season) -> Any,
    val params: List<Season>
) : Function1<Int, Any> {
    /**
     * Maps a list position to its key; index must be a position in params.
     */
    override operator fun invoke(index: Int): Any {
        val season = params[index]
        return key(season)
    }
}

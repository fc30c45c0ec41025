package com.example.ui.screens

import com.example.data.model.Season

private class SeasonItemContentTypeLambda(
    val contentType: (season: Season) -> Any,
    val params: List<Season>
) : Function1<Int, Any> {
    /**
     * Maps a list position to its content type; index must be a position in params.
     */
    override operator fun invoke(index: Int): Any {
        val season = params[index]
        return contentType(season)
    }
}

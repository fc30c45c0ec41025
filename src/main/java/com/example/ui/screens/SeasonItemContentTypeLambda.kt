package com.example.ui.screens

import com.example.data.model.Season

private class SeasonItemContentTypeLambda(
    val contentType: (season: Season) -> Any,
    val params: List<Season>
) : Function1<Int, Any> {
    /**
     * Maps a list position to its content type; p1 must index params.
     */
    override operator fun invoke(p1: Int): Any {
        val season = params[p1]
        return contentType(season)
    }
}

/*
 * Turns a credit into a no-argument click action: movies call onMovieClick with their slug, and
 * any other credit opens its series season.
 */
package com.example.ui.screens

import com.example.data.model.CreditItem

internal class CreditClick(
    private val item: CreditItem,
    private val onMovieClick: (String) -> Unit,
    private val onSeasonClick: (String, Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (item.isMovie) {
            onMovieClick(item.movieSlug)
            return
        }
        onSeasonClick(item.seriesSlug, item.seasonNumber)
    }
}

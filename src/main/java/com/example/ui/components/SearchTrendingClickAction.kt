/*
 * Binds one card item to its click callback as a no-argument function, so calling it passes that
 * stored item to onCardClick.
 */
package com.example.ui.components

import com.example.data.repository.SearchCardItem

internal class SearchTrendingClickAction(
    private val onCardClick: (SearchCardItem) -> Unit,
    private val item: SearchCardItem,
) : () -> Unit {
    override fun invoke() {
        onCardClick(item)
    }
}

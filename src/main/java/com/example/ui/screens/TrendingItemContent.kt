/*
 * Draws one trending card per lazy list index and passes that card's item to the caller's callback
 * when it is clicked.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.data.repository.SearchCardItem
import com.example.ui.components.SearchTrendingCard

internal class TrendingItemContent(private val items: List<SearchCardItem>, private val onItemClick: (SearchCardItem) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items.
        val item = items[index]
        SearchTrendingCard(item = item, onClick = { onItemClick(item) })
    }
}

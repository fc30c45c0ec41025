/*
 * Draws the trending search card at a lazy list index and gives it a click callback bound to that
 * card's item.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.data.repository.SearchCardItem
import com.example.ui.components.SearchTrendingCard

internal class SearchTrendingItemContent(
    private val items: List<SearchCardItem>,
    private val onItemClick: (SearchCardItem) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be below items.size, or this throws.
        val item = items[index]
        // Keyed on the handler and the item, so recompositions reuse the same lambda until either
        // one changes.
        val onClick = remember(onItemClick, item) { { onItemClick(item) } }
        SearchTrendingCard(item, onClick)
    }
}

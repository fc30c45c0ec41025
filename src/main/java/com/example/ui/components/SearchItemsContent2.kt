/*
 * Draws the search card at one index of a lazy list, wrapping the click callback and that item
 * into a no-argument click action for the card.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.data.repository.SearchCardItem

class SearchItemsContent2(
    private val items: List<SearchCardItem>,
    private val onCardClick: (SearchCardItem) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or this lookup throws.
        val item = items[index]
        // Keyed on callback and item, so recompositions reuse one action until either changes.
        val onClick = remember(onCardClick, item) {
            SearchTrendingClickAction2(
                onCardClick = onCardClick,
                item = item,
            )
        }
        SearchTrendingCard(item, onClick)
    }
}

package com.example.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.example.data.model.CreditItem

/** Maps a grid index to the span of the credit at that index. */
class LazyItemSpan(private val span: (LazyGridItemSpanScope, CreditItem) -> GridItemSpan, private val items: List<CreditItem>) :
    (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * Index must be below items.size, matching the count given to the grid, or this throws.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}

package com.example.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Span lambda for the keyword movie grid items: applies the span function to the item at the index.
 */
class ItemSpanLambda3<T>(
    private val `$span`: (LazyGridItemSpanScope, T) -> GridItemSpan,
    private val `$items`: List<T>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * Called per index at layout time; the scope gives grid limits such as maxLineSpan, so spans
     * can depend on item data.
     */
    override operator fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        `$span`(scope, `$items`[index])
}

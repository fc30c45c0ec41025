/*
 * Maps a grid index to the span of the item there, passing the span scope unchanged to the
 * item-based span function.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class NetworkDetailItemSpan(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<*>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(row: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(row, items[index])
}

/*
 * Adapts an item-based span lambda to the grid's signature, which takes a scope and an index.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class OttListGridItemSpanFunction(
    private val span: LazyGridItemSpanScope.(item: Any) -> GridItemSpan,
    private val items: List<Any>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {

    /**
     * Looks up the item at index and runs span with the given scope as its receiver.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        this@OttListGridItemSpanFunction.span.invoke(scope, items.get(index))
}

/*
 * Adapts a per-season span function, which runs with LazyGridItemSpanScope as receiver, to the
 * grid's (scope, index) form.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.example.data.model.Season

import kotlin.jvm.internal.Lambda

class SeasonGridSpan(
    private val span: LazyGridItemSpanScope.(Season) -> GridItemSpan,
    private val items: List<Season>
) : Lambda<GridItemSpan>(2),
    kotlin.jvm.functions.Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * The scope becomes the receiver, so span can read the scope's line span limits.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}

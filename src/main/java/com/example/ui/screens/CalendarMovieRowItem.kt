/*
 * Renders the item at an index as a movie card; an out-of-range index throws.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.example.data.api.CalendarItemDto

class CalendarMovieRowItem(
    private val items: List<CalendarItemDto>,
    private val onMovieClick: (CalendarItemDto) -> Unit,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        // Keyed on callback and item, so recomposition reuses one click instance until either
        // changes.
        val onClick = remember(onMovieClick, item) { CalendarMovieRowClick(onMovieClick, item) }
        CalendarMovieCard(item, onClick)
    }
}

/*
 * Renders the item at an index as an episode card; an out-of-range index throws.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.example.data.api.CalendarItemDto

class CalendarEpisodeRowItem(
    private val items: List<CalendarItemDto>,
    private val onEpisodeClick: (CalendarItemDto) -> Unit,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        // Keyed on callback and item, so recomposition reuses one click instance until either
        // changes.
        val onClick = remember(onEpisodeClick, item) { CalendarEpisodeRowClick(onEpisodeClick, item) }
        CalendarEpisodeCard(item, onClick)
    }
}

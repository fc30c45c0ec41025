/*
 * Shows the series card for the item at the given index of the list it was built with, and gives
 * the card a click handler bound to that item.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.example.data.api.CalendarItemDto

class CalendarSeriesRowItemContent(
    private val items: List<CalendarItemDto>,
    private val onSeriesClick: (CalendarItemDto) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = this.items[index]
        // Keying on both the callback and the item keeps the same click object across
        // recompositions until either one changes.
        val onSeriesClick = remember(this.onSeriesClick, item) {
            CalendarSeriesClick(this.onSeriesClick, item)
        }
        CalendarSeriesCard(item, onSeriesClick)
    }
}

/*
 * Binds one calendar item to a callback, so calling this object passes that item on.
 */
package com.example.ui.screens

import com.example.data.api.CalendarItemDto

class CalendarSeriesClick(
    private val onSeriesClick: (CalendarItemDto) -> Unit,
    private val item: CalendarItemDto
) : () -> Unit {
    override fun invoke() {
        this.onSeriesClick(this.item)
    }
}

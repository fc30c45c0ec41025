/*
 * Turns a key selector on items into an index-based lookup over the list it was built with. The
 * index must be in range.
 */
package com.example.ui.screens

import com.example.data.api.CalendarItemDto

class CalendarSeriesRowKeyLookup(
    private val key: (CalendarItemDto) -> Any,
    private val items: List<CalendarItemDto>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}

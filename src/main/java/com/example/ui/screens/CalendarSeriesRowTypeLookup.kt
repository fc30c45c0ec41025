/*
 * Maps an index to the content type of the item at that position. The result may be null.
 */
package com.example.ui.screens

import com.example.data.api.CalendarItemDto

class CalendarSeriesRowTypeLookup(
    private val contentType: (CalendarItemDto) -> Any?,
    private val items: List<CalendarItemDto>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}

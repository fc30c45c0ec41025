/*
 * Bound click handler: invoking it passes its stored item to the episode callback.
 */
package com.example.ui.screens

import com.example.data.api.CalendarItemDto

internal class CalendarEpisodeRowClick(
    private val onEpisodeClick: (CalendarItemDto) -> Unit,
    private val item: CalendarItemDto,
) : () -> Unit {
    override fun invoke() {
        onEpisodeClick(item)
    }
}

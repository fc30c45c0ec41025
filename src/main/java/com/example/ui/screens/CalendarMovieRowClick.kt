/*
 * Bound click handler: invoking it passes its stored item to the movie callback.
 */
package com.example.ui.screens

import com.example.data.api.CalendarItemDto

internal class CalendarMovieRowClick(
    private val onMovieClick: (CalendarItemDto) -> Unit,
    private val item: CalendarItemDto,
) : () -> Unit {
    override fun invoke() {
        onMovieClick(item)
    }
}

/*
 * Click handler that selects its pill date on the view model, ignoring blank dates.
 */
package com.example.ui.screens

import com.example.ui.viewmodel.CalendarViewModel

internal class CalendarPillClick(
    private val pillDate: String,
    private val viewModel: CalendarViewModel,
) : () -> Unit {
    override fun invoke() {
        if (pillDate.isNotBlank()) viewModel.onDateSelected(pillDate)
    }
}

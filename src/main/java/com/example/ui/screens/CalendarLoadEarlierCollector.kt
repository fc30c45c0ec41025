package com.example.ui.screens

import com.example.ui.viewmodel.CalendarViewModel

import kotlinx.coroutines.flow.FlowCollector

// Loads earlier releases on a true value while more are available and none are loading.
internal class CalendarLoadEarlierCollector(
    private val hasMoreReleases: Boolean,
    private val isLoadingMore: Boolean,
    private val lastDateCursor: String?,
    private val viewModel: CalendarViewModel,
) : FlowCollector<Boolean> {
    /**
     * The flags and cursor are fixed at construction, so every emission checks that snapshot, not
     * later state.
     */
    override suspend fun emit(nearStart: Boolean) {
        if (nearStart && hasMoreReleases && !isLoadingMore && lastDateCursor != null) {
            viewModel.loadEarlierReleases()
        }
    }
}

/*
 * Holds the calendar screen's state as one immutable value, and its defaults give the first frame:
 * loading, with no date strip, releases, error or cursors.
 */
package com.example.ui.viewmodel

import com.example.data.api.CalendarDateStripItem
import com.example.data.api.CalendarGroupedRelease

/**
 * As a data class, each change is made with copy(), which yields a new instance and keeps the
 * fields it leaves untouched.
 */
data class CalendarUiState(
    val activeDate: String = "2026-10-19",
    val selectedCategory: String = "all",
    val dateStrip: List<CalendarDateStripItem> = emptyList(),
    val groupedReleases: List<CalendarGroupedRelease> = emptyList(),
    val isLoading: Boolean = true,
    val isLoadingMore: Boolean = false,
    val errorMessage: String? = null,
    val prevDateCursor: String? = null,
    val nextDateCursor: String? = null,
    val lastDateCursor: String? = null,
    val hasMoreReleases: Boolean = false,
    val isFromCache: Boolean = false
)

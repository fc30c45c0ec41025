/*
 * Holds the calendar screen's state in a single StateFlow and drives it from the repository. The
 * state is first filled from the cached "all" feed, so the screen can draw before any network
 * call. Changing the date or category cancels both running jobs, applies cached data if there is
 * any, and then starts loadActiveSchedule. loadActiveSchedule collects the repository flow of
 * Loading, Success and Error results. loadEarlierReleases pages backward using lastDateCursor and
 * appends groups whose date is not already shown.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.api.effectiveCursor
import com.example.data.repository.CalendarFeedResult
import com.example.data.repository.CinelixRepository
import com.example.utils.toUserFacingErrorMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CalendarViewModel @JvmOverloads constructor(
    application: Application,
    private val repository: CinelixRepository = CinelixRepository
) : AndroidViewModel(application) {

    private val _uiState = MutableStateFlow(createInitialState())
    val uiState: StateFlow<CalendarUiState> = _uiState.asStateFlow()

    /**
     * Runs while _uiState is being initialised. If the cache is missing, or reading it throws, the
     * result is a loading state that waits for the first loadActiveSchedule.
     */
    private fun createInitialState(): CalendarUiState {
        return try {
            val cached = repository.getCachedCalendarData(getApplication(), "all")
            if (cached != null) {
                // The cursor falls back from effectiveCursor to lastDate to the last group's
                // dateStr. For example, with both of the first two null and groups [A, B], the
                // cursor is B's dateStr.
                val fallbackDate = cached.effectiveCursor
                    ?: cached.lastDate
                    ?: cached.groupedReleases?.lastOrNull()?.dateStr
                CalendarUiState(
                    activeDate = cached.activeDate?.takeIf { it.isNotBlank() } ?: "2026-10-19",
                    selectedCategory = "all",
                    dateStrip = cached.dateStrip ?: emptyList(),
                    groupedReleases = cached.groupedReleases ?: emptyList(),
                    isLoading = false,
                    isLoadingMore = false,
                    errorMessage = null,
                    prevDateCursor = cached.prevDate,
                    nextDateCursor = cached.nextDate,
                    lastDateCursor = fallbackDate,
                    hasMoreReleases = cached.hasMore ?: (fallbackDate != null),
                    isFromCache = true
                )
            } else CalendarUiState(isLoading = true)
        } catch (e: Exception) {
            CalendarUiState(isLoading = true)
        }
    }

    /**
     * Neither job field is ever reset to null, so after the first load activeScheduleJob stays
     * non-null even once its job has finished.
     */
    private var activeScheduleJob: Job? = null
    private var loadEarlierJob: Job? = null

    fun initCalendar(initialDate: String = "", initialCategory: String = "all") {
        val category = initialCategory.ifBlank { "all" }
        val normalizedDate = initialDate.trim()
        // A blank date never counts as a change. For example, calling initCalendar("", "all")
        // while "all" is already selected finds no change.
        val hasSelectionChange = category != _uiState.value.selectedCategory ||
            (normalizedDate.isNotBlank() && normalizedDate != _uiState.value.activeDate)

        if (!hasSelectionChange) {
            // With releases already on screen and a load already started, a repeated init call
            // does nothing, so the schedule is not fetched again.
            if (_uiState.value.groupedReleases.isNotEmpty() && activeScheduleJob != null) return
            loadActiveSchedule(date = normalizedDate, category = category)
            return
        }

        onCategorySelected(category, normalizedDate)
    }

    fun onCategorySelected(category: String, selectedDate: String = "") {
        val normalizedCategory = category.ifBlank { "all" }
        // Both jobs are cancelled before the category is switched, so a late result for the old
        // category cannot overwrite the new one.
        activeScheduleJob?.cancel()
        loadEarlierJob?.cancel()

        val cached = repository.getCachedCalendarData(getApplication(), normalizedCategory)
        if (cached != null) {
            val fallbackDate = cached.effectiveCursor
                ?: cached.lastDate
                ?: cached.groupedReleases?.lastOrNull()?.dateStr
            _uiState.value = _uiState.value.copy(
                activeDate = selectedDate.takeIf { it.isNotBlank() }
                    ?: cached.activeDate?.takeIf { it.isNotBlank() }
                    ?: _uiState.value.activeDate,
                selectedCategory = normalizedCategory,
                dateStrip = cached.dateStrip ?: emptyList(),
                groupedReleases = cached.groupedReleases ?: emptyList(),
                prevDateCursor = cached.prevDate,
                nextDateCursor = cached.nextDate,
                lastDateCursor = fallbackDate,
                hasMoreReleases = cached.hasMore ?: (fallbackDate != null),
                isLoading = false,
                isLoadingMore = false,
                isFromCache = true,
                errorMessage = null
            )
        } else {
            // On a cache miss, the releases and cursor are cleared and hasMoreReleases is set to
            // false, so loadEarlierReleases returns early until new data arrives. The dateStrip
            // and the prev/next cursors keep their old values.
            _uiState.value = _uiState.value.copy(
                activeDate = selectedDate.takeIf { it.isNotBlank() } ?: _uiState.value.activeDate,
                selectedCategory = normalizedCategory,
                groupedReleases = emptyList(),
                isLoading = true,
                isLoadingMore = false,
                errorMessage = null,
                lastDateCursor = null,
                hasMoreReleases = false
            )
        }
        // The raw date is passed on, even when blank; loadActiveSchedule turns a blank date into
        // null.
        loadActiveSchedule(date = selectedDate, category = normalizedCategory)
    }

    // CalendarDateStripItemContent's name for onDateSelected.
    fun fetchCalendarForDate(dateStr: String) = onDateSelected(dateStr)

    fun onDateSelected(dateStr: String) {
        val normalizedDate = dateStr.trim()
        // A blank date is ignored and leaves the running jobs untouched.
        if (normalizedDate.isBlank()) return
        activeScheduleJob?.cancel()
        loadEarlierJob?.cancel()
        _uiState.value = _uiState.value.copy(
            activeDate = normalizedDate,
            isLoading = _uiState.value.groupedReleases.isEmpty(),
            isLoadingMore = false,
            errorMessage = null
        )
        loadActiveSchedule(date = normalizedDate, category = _uiState.value.selectedCategory)
    }

    fun loadActiveSchedule(
        date: String = "",
        category: String = _uiState.value.selectedCategory,
        forceRefresh: Boolean = false
    ) {
        // Only one schedule collection runs at a time. The default category is read from the state
        // when the call is made, not when this function was declared.
        activeScheduleJob?.cancel()
        activeScheduleJob = viewModelScope.launch {
            repository.getActiveCalendarFlow(
                context = getApplication(),
                category = category,
                date = date.takeIf { it.isNotBlank() },
                forceRefresh = forceRefresh
            ).collect { result ->
                when (result) {
                    is CalendarFeedResult.Loading -> {
                        // Loading results after data is already shown do not bring back the
                        // full-screen spinner.
                        if (_uiState.value.groupedReleases.isEmpty()) {
                            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
                        }
                    }
                    is CalendarFeedResult.Success -> {
                        val data = result.data
                        val newActiveDate = data.activeDate?.takeIf { it.isNotBlank() }
                            ?: date.takeIf { it.isNotBlank() }
                            ?: _uiState.value.activeDate
                        val effectiveCursor = data.effectiveCursor
                            ?: data.lastDate
                            ?: data.groupedReleases?.lastOrNull()?.dateStr

                        // groupedReleases is replaced outright, with null becoming empty, which
                        // drops any pages appended by loadEarlierReleases. An empty or null
                        // dateStrip and null prev/next cursors keep their previous values.
                        _uiState.value = _uiState.value.copy(
                            activeDate = newActiveDate,
                            dateStrip = data.dateStrip?.takeIf { it.isNotEmpty() } ?: _uiState.value.dateStrip,
                            groupedReleases = data.groupedReleases ?: emptyList(),
                            isLoading = false,
                            isFromCache = result.isFromCache,
                            errorMessage = null,
                            prevDateCursor = data.prevDate ?: _uiState.value.prevDateCursor,
                            nextDateCursor = data.nextDate ?: _uiState.value.nextDateCursor,
                            lastDateCursor = effectiveCursor,
                            hasMoreReleases = data.hasMore ?: (effectiveCursor != null)
                        )
                    }
                    is CalendarFeedResult.Error -> {
                        val current = _uiState.value
                        // An error message appears only when there is nothing to show. Otherwise
                        // the stale data stays on screen and only the spinner stops.
                        if (current.groupedReleases.isEmpty()) {
                            _uiState.value = current.copy(
                                isLoading = false,
                                errorMessage = result.error.toUserFacingErrorMessage()
                            )
                        } else {
                            _uiState.value = current.copy(isLoading = false)
                        }
                    }
                }
            }
        }
    }

    fun loadEarlierReleases() {
        // Paging needs a cursor, no page already loading, and hasMoreReleases set to true.
        val cursor = _uiState.value.lastDateCursor ?: return
        if (_uiState.value.isLoadingMore || !_uiState.value.hasMoreReleases) return
        loadEarlierJob?.cancel()
        loadEarlierJob = viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoadingMore = true)
            val result = repository.fetchHistoricalCalendar(
                category = _uiState.value.selectedCategory.takeIf { it != "all" },
                cursor = cursor,
                date = _uiState.value.activeDate
            )

            if (result.isSuccess) {
                val data = result.getOrThrow()
                val historicalCursor = data.effectiveCursor
                    ?: data.lastDate
                    ?: data.groupedReleases?.lastOrNull()?.dateStr
                // Without an explicit flag, paging stops once the cursor no longer advances
                val historicalHasMore = data.hasMore ?: (historicalCursor != null && historicalCursor != cursor)

                // Groups are deduplicated by dateStr. With dates {d1, d2} shown and {d2, d3}
                // fetched, only d3 is appended at the end of the list. A fetched group with a null
                // dateStr is always kept, because nulls are left out of existingDates.
                val existingDates = _uiState.value.groupedReleases.mapNotNull { it.dateStr }.toSet()
                val fetchedGroups = data.groupedReleases ?: emptyList()
                val newGroups = fetchedGroups.filter { it.dateStr !in existingDates }
                val merged = _uiState.value.groupedReleases + newGroups

                _uiState.value = _uiState.value.copy(
                    isLoadingMore = false,
                    groupedReleases = merged,
                    lastDateCursor = historicalCursor,
                    hasMoreReleases = historicalHasMore
                )
            }

            if (result.isFailure) {
                // After a failure hasMoreReleases is set to false, so later calls return early
                // until a schedule load sets it again.
                _uiState.value = _uiState.value.copy(isLoadingMore = false, hasMoreReleases = false)
            }
        }
    }
}

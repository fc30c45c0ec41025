/*
 * Models a calendar feed load as loading, success or error, with cached data optional while
 * loading or failing.
 */
package com.example.data.repository

import com.example.data.api.CalendarApiResponse

sealed class CalendarFeedResult {
    data class Loading(val cachedData: CalendarApiResponse? = null) : CalendarFeedResult()
    data class Success(
        val data: CalendarApiResponse,
        val isFromCache: Boolean
    ) : CalendarFeedResult()
    /**
     * Carries the failure cause, plus any cached response still worth showing.
     */
    data class Error(
        val error: Throwable,
        val cachedData: CalendarApiResponse? = null
    ) : CalendarFeedResult()
}

/*
 * Emits a cache-first calendar feed: a cached calendar, or Loading when none exists, comes out
 * before a network request. The request then yields the fresh parsed response, a repeat of the
 * cache on 304, or an Error only when nothing cached was shown. Whether a cache was found decides
 * if its stored ETag is sent. A successful body is saved raw, with its new ETag, before it is
 * emitted.
 */
package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.data.api.CalendarApiResponse
import com.example.data.api.NetworkClient
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<CalendarFeedResult>.collectActiveCalendar(
    context: Context?,
    category: String,
    date: String?,
    forceRefresh: Boolean
) {
    // Without either context, no cache is read or saved, so only Loading and network results are
    // emitted.
    val ctx = context ?: CinelixRepository.appContext
    var cachedCalendar: CalendarApiResponse? = null
    if (ctx != null) {
        // Request the cache for this category and date, or the overall active cache when no date is given
        cachedCalendar = CalendarCacheManager.getCachedCalendar(ctx, category, date, null)
        // The category-wide active cache is a fallback only when no specific date was asked for.
        if (cachedCalendar == null && date.isNullOrBlank()) {
            cachedCalendar = CalendarCacheManager.getCachedActiveCalendar(ctx, category)
        }
    }

    if (cachedCalendar != null) {
        // 1. Emit cached data FIRST
        emit(CalendarFeedResult.Success(cachedCalendar, true))
    } else {
        emit(CalendarFeedResult.Loading())
    }

    // 2. Silent Background API Call
    try {
        // A blank or "all" category is sent as null so the server applies no category filter; the
        // same value fills two query parameters.
        val cat = if (category.isBlank() || category.equals("all", ignoreCase = true)) null else category
        val dateParam = if (date.isNullOrBlank()) null else date
        // An ETag goes out only when a cached calendar was already emitted; forceRefresh drops it
        // so the server returns a full body.
        val etag = if (!forceRefresh && ctx != null && cachedCalendar != null) CalendarCacheManager.getStoredEtag(ctx, category, date, null) else null

        val service = NetworkClient.apiService
        val response = service.getCalendar(etag, dateParam, cat, cat, null)

        if (response.code() == 304) {
            // Server says our calendar cache is fresh: skip saving, keep the cached items.
            Log.d("CinelixApi", "Release calendar ($category, $date) not modified (304). Keeping saved DB data.")
            if (cachedCalendar != null) {
                emit(CalendarFeedResult.Success(cachedCalendar, true))
            }
            return
        }

        if (response.isSuccessful) {
            val payloadStr = response.body()?.string().orEmpty()
            // With no ETag header in the response, the previously sent ETag is stored again.
            val newEtag = response.headers()["ETag"] ?: response.headers()["etag"] ?: etag

            if (payloadStr.isNotBlank()) {
                // Parse using the shared Moshi instance and save to the cache
                val parsedModel = NetworkClient.moshi.adapter(CalendarApiResponse::class.java).fromJson(payloadStr)
                if (parsedModel != null) {
                    if (ctx != null) {
                        // Saved under the caller's original category and date, matching the keys
                        // used for the cache lookup above.
                        CalendarCacheManager.saveCalendar(ctx, category, date, null, payloadStr, newEtag)
                    }
                    emit(CalendarFeedResult.Success(parsedModel, false))
                    return
                }
            }
        }

        // Reached on a non-2xx code, a blank body or a null parse; when a cache was already
        // emitted, the failure is silent.
        if (cachedCalendar == null) {
            emit(CalendarFeedResult.Error(Exception("HTTP ${response.code()} loading release calendar"), null))
        }
    } catch (e: Exception) {
        Log.e("CinelixApi", "Failed fetching calendar schedule ($category, $date): ${e.message}", e)
        if (cachedCalendar == null) {
            emit(CalendarFeedResult.Error(e, null))
        } else {
            Log.d("CinelixApi", "Offline / unreachable. Continuing to show cached calendar schedule.")
        }
    }
}

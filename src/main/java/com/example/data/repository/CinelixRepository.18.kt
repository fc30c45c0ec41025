package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.data.api.ActingCreditsDto
import com.example.data.api.CalendarApiResponse
import com.example.data.api.DepartmentCreditsDto
import com.example.data.api.NetworkClient
import com.example.data.api.PersonCreditItemDto
import com.example.data.api.PersonDetailResponse
import com.example.data.api.PersonProfileDto
import com.example.data.model.UserAccount
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException

object CinelixRepository {
    private const val TAG = "CinelixApi"

    private var appContext: Context? = null

    private val _currentUser = MutableStateFlow<UserAccount?>(null)

    /**
     * Built locally with no network call. creditsCount 12 is the 8 acting items plus the 4
     * production items.
     */
    fun getAlanRitchsonFallback(): PersonDetailResponse {
        return PersonDetailResponse(
            person = PersonProfileDto(
                3385,
                64295,
                "Alan Ritchson",
                "Alan Ritchson",
                "Acting",
                2,
                "Male",
                "https://image.tmdb.org/t/p/w500/92YNEEpCyugkTzPprJwZpvVtvuK.jpg",
                19.6,
                null,
                null,
                "",
                ""
            ),
            creditsCount = 12,
            actingCredits = ActingCreditsDto(
                count = 8,
                items = listOf(
                    PersonCreditItemDto(true, "Movie", 715, "Motor City", "Movie", "motor-city", null, null, "https://image.tmdb.org/t/p/w500/dx2dblJL3GAKcXXXPjC2FSaMTWW.jpg", 2026, "John Miller", 6.741, "/movies/motor-city/", 192, null),
                    PersonCreditItemDto(false, "TV Season", 240, "Neagley", "Season 1", null, "neagley", 1, "https://image.tmdb.org/t/p/w500/1m6CxPAuGv2oHc1ahERrcVWnk2J.jpg", 2026, "Jack Reacher", 1.0, "/series/neagley-season-1/", 32, null),
                    PersonCreditItemDto(true, "Movie", 1156, "Runner", "Movie", "runner", null, null, "https://image.tmdb.org/t/p/w500/yBKMAIj7clP42UkFejhGDBBoTpb.jpg", 2026, "Hank Malone", 8.269, "/movies/runner/", 192, null),
                    PersonCreditItemDto(false, "TV Season", 61, "Reacher", "Season 4", null, "reacher", 4, "https://image.tmdb.org/t/p/w500/f1VCQIG2iCyOookdgOzwtUpwWC0.jpg", 2026, "Jack Reacher", 3.2, "/series/reacher-season-4/", 32, null),
                    PersonCreditItemDto(false, "TV Season", 60, "Reacher", "Season 3", null, "reacher", 3, "https://image.tmdb.org/t/p/w500/31GlRQMiDunO8cl3NxTz34U64rf.jpg", 2025, "Jack Reacher", 7.2, "/series/reacher-season-3/", 32, null),
                    PersonCreditItemDto(true, "Movie", 855, "The Ministry of Ungentlemanly Warfare", "Movie", "the-ministry-of-ungentlemanly-warfare", null, null, "https://image.tmdb.org/t/p/w500/8aF0iAKH9MJMYAZdi0Slg77RYa2.jpg", 2024, "Anders Lassen - 'The Danish Hammer'", 6.998, "/movies/the-ministry-of-ungentlemanly-warfare/", 192, null),
                    PersonCreditItemDto(false, "TV Season", 59, "Reacher", "Season 2", null, "reacher", 2, "https://image.tmdb.org/t/p/w500/rQRe3ydBYGoyr1mgxUeGHVs2lw5.jpg", 2023, "Jack Reacher", 6.7, "/series/reacher-season-2/", 32, null),
                    PersonCreditItemDto(false, "TV Season", 58, "Reacher", "Season 1", null, "reacher", 1, "https://image.tmdb.org/t/p/w500/aylSycUpdCQzN7nRrPDL2EZwp5a.jpg", 2022, "Jack Reacher", 7.5, "/series/reacher-season-1/", 32, null)
                )
            ),
            departments = listOf(
                DepartmentCreditsDto(
                    department = "Production",
                    count = 4,
                    items = listOf(
                        PersonCreditItemDto(true, "Movie", 715, "Motor City", "Movie", "motor-city", null, null, "https://image.tmdb.org/t/p/w500/dx2dblJL3GAKcXXXPjC2FSaMTWW.jpg", 2026, "Producer", 6.741, "/movies/motor-city/", 192, null),
                        PersonCreditItemDto(true, "Movie", 1156, "Runner", "Movie", "runner", null, null, "https://image.tmdb.org/t/p/w500/yBKMAIj7clP42UkFejhGDBBoTpb.jpg", 2026, "Producer", 8.269, "/movies/runner/", 192, null),
                        PersonCreditItemDto(false, "TV Season", 61, "Reacher", "Season 4", null, "reacher", 4, "https://image.tmdb.org/t/p/w500/f1VCQIG2iCyOookdgOzwtUpwWC0.jpg", 2026, "Executive Producer", 3.2, "/series/reacher-season-4/", 32, null),
                        PersonCreditItemDto(false, "TV Season", 60, "Reacher", "Season 3", null, "reacher", 3, "https://image.tmdb.org/t/p/w500/31GlRQMiDunO8cl3NxTz34U64rf.jpg", 2025, "Executive Producer", 7.2, "/series/reacher-season-3/", 32, null)
                    )
                )
            )
        )
    }

    suspend fun fetchSearchTrending(): Result<List<SearchCardItem>> {
        // Errors from the call or from mapping are logged and returned as a failed Result, not
        // thrown to the caller.
        return try {
            val api = NetworkClient.getApiService()
            val response = api.getSearchTrending()
            val mapped = response.results.map { mapSearchItemDto(it) }
            Result.success(mapped)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to fetch search trending: ${e.message}", e)
            Result.failure(e)
        }
    }

    suspend fun fetchSearchSuggestions(query: String, page: Int = 1): Result<SearchPageResult> {
        return try {
            val trimmedQuery = query.trim()
            // Blank or whitespace-only queries return an empty success without any network call.
            if (trimmedQuery.isEmpty()) {
                return Result.success(SearchPageResult(emptyList(), 0, false, null))
            }

            val fcmToken = getFcmToken()
            val dynamicToken = _currentUser.value?.token
            // A missing or blank user token sends no auth header at all, rather than a bare "Token
            // " prefix.
            val sessionToken = if (!dynamicToken.isNullOrBlank()) "Token $dynamicToken" else null
            // Only the first 15 characters of the push token reach the log.
            Log.d("CinelixSearch", "fetchSearchSuggestions(q='$trimmedQuery', page=$page, fcmToken=${fcmToken.take(15)}...)")

            val api = NetworkClient.getApiService()
            // Page 1 is sent with no page parameter. Zero or negative pages also send none, so
            // they fetch the first page.
            val pageParam = if (page > 1) page else null
            
            val response = try {
                api.getSearchSuggestions(
                    query = trimmedQuery,
                    page = pageParam,
                    sTok = fcmToken,
                    pToken = fcmToken,
                    authHeader = sessionToken
                )
            } catch (e: HttpException) {
                // A 401 is retried only when a session header was sent. The retry keeps the same
                // query, page and push token but drops the header, so an expired session still
                // gets guest results. Any other HTTP error, or a 401 on the retry, reaches the
                // outer catch and becomes a failure.
                if (e.code() == 401 && sessionToken != null) {
                    // Session rejected: retry as guest without the auth header
                    api.getSearchSuggestions(
                        query = trimmedQuery,
                        page = pageParam,
                        sTok = fcmToken,
                        pToken = fcmToken,
                        authHeader = null
                    )
                } else {
                    throw e
                }
            }
            val items = response.results.map { mapSearchItemDto(it) }
            val nextExists = !response.next.isNullOrBlank()
            
            val mappedResult = SearchPageResult(
                items = items,
                count = response.count ?: items.size,
                hasNext = nextExists,
                nextPage = if (nextExists) page + 1 else null
            )
            Result.success(mappedResult)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to fetch search suggestions for '$query': ${e.message}", e)
            Result.failure(e)
        }
    }

    fun getCachedCalendarData(
        context: Context? = appContext,
        category: String = "all",
        date: String? = null
    ): CalendarApiResponse? {
        // An explicit context wins, then the stored one. With neither, no cache can be read and
        // null is returned.
        val ctx = context ?: appContext ?: return null
        val cachedCalendar = CalendarCacheManager.getCachedCalendar(ctx, category, date, null)
        if (cachedCalendar == null) {
            // Only fall back to the active calendar when no specific date was requested
            if (!date.isNullOrBlank()) {
                return null
            }
            return CalendarCacheManager.getCachedActiveCalendar(ctx, category)
        }
        return cachedCalendar
    }

    fun getActiveCalendarFlow(
        context: Context? = appContext,
        category: String = "all",
        date: String? = null,
        forceRefresh: Boolean = false
    ): Flow<CalendarFeedResult> = flow {
        // Serve cached calendar data unless a refresh is requested
        if (!forceRefresh) {
            // This flow emits at most once. A forced refresh or a cache miss completes it without
            // emitting anything.
            getCachedCalendarData(context, category, date)?.let { emit(CalendarFeedResult(it, true)) }
        }
    }
}

package com.example.data.repository

/**
 * Outcome of loading the home feed.
 */
sealed class HomeFeedResult {
    /**
     * Loading state, with optional previously cached dataset.
     */
    data class Loading(val cachedData: HomeFeedData? = null) : HomeFeedResult()

    /**
     * Feed data, either fresh or taken from the cache.
     */
    data class Success(val data: HomeFeedData, val isFromCache: Boolean) : HomeFeedResult()

    /**
     * Feed unchanged; contains the existing cached dataset.
     */
    data class NotModified(val data: HomeFeedData) : HomeFeedResult()

    /**
     * Failure scenario. Carries the error and, if available, cached data to fall back on.
     */
    data class Error(
        val error: Throwable,
        val cachedData: HomeFeedData? = null
    ) : HomeFeedResult()
}

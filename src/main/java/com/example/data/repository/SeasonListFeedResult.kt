/*
 * Sealed states of a season list load: loading with optional cache, success marked by cache
 * origin, not-modified data, or an error with optional fallback data.
 */
package com.example.data.repository

sealed class SeasonListFeedResult {
    data class Loading(val cachedData: CachedSeasonsData? = null) : SeasonListFeedResult()
    data class Success(
        val data: SeasonsPageResult,
        val isFromCache: Boolean
    ) : SeasonListFeedResult()

    data class NotModified(
        val data: SeasonsPageResult
    ) : SeasonListFeedResult()

    data class Error(
        val error: Throwable,
        val cachedData: SeasonsPageResult? = null
    ) : SeasonListFeedResult()
}

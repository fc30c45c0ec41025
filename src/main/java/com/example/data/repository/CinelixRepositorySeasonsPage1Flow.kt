/*
 * Loads page 1 of the season list for a genre and emits results in stages. Cached seasons, if any,
 * are emitted first; otherwise Loading is emitted. A request follows, sending the stored ETag
 * unless a refresh is forced. A 304 reuses the cache. A success parses the body, caches the raw
 * page and merges in older cached items. Errors are emitted only when no cached seasons were
 * shown, so visible cached data is never replaced by an error.
 */
package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.data.api.NetworkClient
import com.example.data.api.SeasonListResponse
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<SeasonListFeedResult>.seasonsPage1Flow(
    context: Context?,
    genre: String,
    forceRefresh: Boolean
) {
    var localCache: CachedSeasonsData? = null
    var storedEtag: String? = null

    // Without either context, the cache is neither read nor written and no ETag is sent.
    val ctx = context ?: CinelixRepository.appContext
    if (ctx != null) {
        // A failed cache read is logged and treated as no cache, so the network request still
        // runs.
        try {
            localCache = CinelixRepository.getCachedSeasonsData(ctx, genre)
            storedEtag = SeriesListCacheManager.getStoredEtag(ctx, genre, 1)
        } catch (e: Exception) {
            Log.w("CinelixApi", "Error reading local series cache: ${e.message}")
        }
    }

    // A cache with an empty season list counts as no cache, so Loading is emitted.
    if (localCache != null && localCache.seasons.isNotEmpty()) {
        emit(SeasonListFeedResult.Success(localCache.toSeasonsPageResult(genre), true))
    } else {
        emit(SeasonListFeedResult.Loading())
    }

    try {
        // Dropping the ETag on forced refresh means the server cannot answer 304.
        val ifNoneMatch = if (forceRefresh) null else storedEtag
        // A blank genre or "all" in any letter case requests the unfiltered list.
        val snapshotGenre = if (genre.isBlank() || genre.equals("all", true)) null else genre
        val response = NetworkClient.apiService.getSeries(ifNoneMatch, 1, snapshotGenre)

        val statusCode = response.code()
        val newEtag = response.headers()["ETag"] ?: response.headers()["etag"]

        if (statusCode == 304) {
            Log.d("CinelixApi", "Server returned HTTP 304 Not Modified for series $genre page 1. Cache is fresh.")
            // The raw JSON already stored is saved again so the page entry carries the ETag from
            // the 304 response.
            if (ctx != null && newEtag != null && newEtag.isNotBlank()) {
                val rawJson = SeriesListCacheManager.getStoredRawJson(ctx, genre, 1) ?: ""
                SeriesListCacheManager.savePageCache(ctx, genre, 1, rawJson, newEtag)
            }

            // A cache that exists but has no seasons still yields NotModified, with an empty list.
            if (localCache != null) {
                emit(SeasonListFeedResult.NotModified(localCache.toSeasonsPageResult(genre)))
            } else {
                emit(SeasonListFeedResult.Error(Exception("HTTP 304 without local series cache"), null))
            }
            return
        }

        if (response.isSuccessful) {
            val rawJson = response.body()?.string()
            if (rawJson.isNullOrBlank()) {
                throw IllegalStateException("HTTP 200 with empty body")
            }

            val adapter = NetworkClient.moshi.adapter(SeasonListResponse::class.java)
            val dto = adapter.fromJson(rawJson) ?: throw IllegalStateException("Failed to parse SeasonListResponse JSON")

            // The raw page is saved before the items are mapped.
            if (ctx != null) {
                SeriesListCacheManager.savePageCache(ctx, genre, 1, rawJson, newEtag)
            }

            val newSeasons = dto.results.map { CinelixRepository.mapSeasonListItemDto(it) }
            val allGenres = CinelixRepository.extractSeasonGenres(newSeasons)

            // Page items come first, then cached items whose id is not on the page. For example,
            // page ids [3,4] and cached ids [1,3] give [3,4,1].
            val keptLocal = localCache?.seasons?.filter { localItem -> newSeasons.none { it.id == localItem.id } } ?: emptyList()
            val finalSeasons = (newSeasons + keptLocal).distinctBy { it.id }

            val hasNext = !dto.next.isNullOrBlank() || (localCache?.hasNext == true)
            // Paging resumes after the deepest cached page. A cache with lastLoadedPage 3 gives
            // next page 4; otherwise next page is 2.
            val lastPg = if (localCache != null && localCache.lastLoadedPage > 1) localCache.lastLoadedPage else 1

            val payload = SeasonsPageResult(
                finalSeasons,
                dto.count ?: finalSeasons.size,
                hasNext,
                if (hasNext) lastPg + 1 else null,
                dto.selectedGenre ?: genre,
                allGenres
            )
            emit(SeasonListFeedResult.Success(payload, false))
        } else {
            val msg = "HTTP ${response.code()} ${response.message()}"
            Log.w("CinelixApi", "Series list HTTP error: $msg")
            // With cached seasons shown, an HTTP error emits nothing more, so the cached Success
            // stays last.
            if (localCache == null || localCache.seasons.isEmpty()) {
                emit(SeasonListFeedResult.Error(Exception(msg), null))
            }
        }
    } catch (e: Exception) {
        Log.e("CinelixApi", "Series list network request failed: ${e.message}", e)
        // Thrown errors are handled the same way, including an empty body or a parse failure.
        if (localCache != null && localCache.seasons.isNotEmpty()) {
            Log.d("CinelixApi", "Offline / unreachable. Continuing to show cached series.")
        } else {
            emit(SeasonListFeedResult.Error(e, null))
        }
    }
}

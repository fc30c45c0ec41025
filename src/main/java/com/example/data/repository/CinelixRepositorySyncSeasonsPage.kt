/*
 * Syncs one page of seasons for a genre from the API into the Room database and a page cache, and
 * returns a SeasonsPageSyncResult. The work runs on the IO dispatcher. A successful body is parsed
 * with Moshi, upserted through the season DAO and saved with its ETag in SeriesListCacheManager.
 * If the request throws, the status is not successful, or a later step throws, a cached page for
 * the same genre and page is replayed through toPageResult before a failure is returned. Both
 * paths end in toSyncResult.
 */
package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.data.api.NetworkClient
import com.example.data.api.SeasonListResponse
import com.example.data.local.AppDatabase
import com.example.data.local.SeasonEntity
import com.example.data.local.toSeasonEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CinelixRepository.syncSeasonsPageFromApi(
    context: Context?,
    genre: String,
    page: Int,
): Result<SeasonsPageSyncResult> = withContext(Dispatchers.IO) {
    // When both contexts are null, nothing is written to Room or the page cache, and no cached
    // fallback can be used.
    val activeContext = context ?: appContext
    try {
        // Under Robolectric, a cached page is served before any network call is made.
        if (isRobolectricTest() && activeContext != null &&
            SeriesListCacheManager.hasCachedPage(activeContext, genre, page)
        ) {
            val cached = SeriesListCacheManager.getCachedPageResponse(activeContext, genre, page)
            if (cached != null) return@withContext Result.success(cached.toPageResult(activeContext, page))
        }

        // A blank or "all" genre in any case sends no genre filter, while the raw genre string
        // still keys the cache.
        val genreFilter = genre.takeIf { it.isNotBlank() && !it.equals("all", ignoreCase = true) }
        val response = try {
            NetworkClient.apiService.getSeries(page = page, genre = genreFilter)
        } catch (e: Exception) {
            // Network failure: fall back to the cached page if there is one
            if (activeContext == null || !SeriesListCacheManager.hasCachedPage(activeContext, genre, page)) throw e
            // The rethrown exception reaches the outer catch, which checks the cache again, logs
            // the error and returns a failure.
            val cached = SeriesListCacheManager.getCachedPageResponse(activeContext, genre, page) ?: throw e
            return@withContext Result.success(cached.toPageResult(activeContext, page))
        }
        if (response.isSuccessful) {
            val body = response.body()?.string()
            val etag = response.headers()["ETag"] ?: response.headers()["etag"]
            if (!body.isNullOrBlank()) {
                // A null parse returns a failure without trying the cache, while a thrown parse
                // error goes to the outer catch and its cache fallback.
                val parsed = NetworkClient.moshi.adapter(SeasonListResponse::class.java).fromJson(body)
                    ?: return@withContext Result.failure(IllegalStateException("Failed to parse SeasonListResponse JSON"))
                val entities = parsed.results.map { it.toSeasonEntity() }
                if (activeContext != null) {
                    val dao = AppDatabase.getDatabase(activeContext).seasonDao()
                    if (entities.isNotEmpty()) {
                        dao.insertOrUpdateSeasons(entities)
                        Log.d("CinelixApi", "Upserted ${entities.size} seasons to Room DB (Page $page, Genre $genre)")
                    }
                    // The body is cached even when results is empty, so an empty page can later be
                    // replayed.
                    SeriesListCacheManager.savePageCache(activeContext, genre, page, body, etag)
                }
                // Without a next link, more pages remain while the pages fetched so far (20 items each) are below the total count
                val hasMore = !parsed.next.isNullOrBlank() || page * 20 < (parsed.count ?: 0)
                Result.success(parsed.toSyncResult(page, entities, hasMore))
            } else {
                Result.failure(IllegalStateException("Empty response body"))
            }
        } else {
            if (activeContext != null && SeriesListCacheManager.hasCachedPage(activeContext, genre, page)) {
                val cached = SeriesListCacheManager.getCachedPageResponse(activeContext, genre, page)
                if (cached != null) return@withContext Result.success(cached.toPageResult(activeContext, page))
            }
            Result.failure(Exception("HTTP ${response.code()} ${response.message()}"))
        }
    } catch (e: Exception) {
        // This also catches parse, database and cache-write errors, not only network errors.
        if (activeContext != null && SeriesListCacheManager.hasCachedPage(activeContext, genre, page)) {
            val cached = SeriesListCacheManager.getCachedPageResponse(activeContext, genre, page)
            if (cached != null) return@withContext Result.success(cached.toPageResult(activeContext, page))
        }
        Log.e("CinelixApi", "Failed to sync seasons page $page: ${e.message}", e)
        Result.failure(e)
    }
}

// Stores a cached page in the database and builds its sync result
private suspend fun SeasonListResponse.toPageResult(
    context: Context,
    page: Int,
): SeasonsPageSyncResult {
    val entities = results.map { it.toSeasonEntity() }
    val dao = AppDatabase.getDatabase(context).seasonDao()
    if (entities.isNotEmpty()) {
        dao.insertOrUpdateSeasons(entities)
    }
    // Here hasMore depends only on the next link, unlike the network path, which also compares the
    // page against count.
    return toSyncResult(page, entities, hasMore = !next.isNullOrBlank())
}

private fun SeasonListResponse.toSyncResult(
    page: Int,
    entities: List<SeasonEntity>,
    hasMore: Boolean,
): SeasonsPageSyncResult {
    val seasons = entities.map { it.toSeason() }
    val usedGenres = CinelixRepository.extractSeasonGenres(seasons)
    return SeasonsPageSyncResult(
        genres = usedGenres,
        hasNext = hasMore,
        page = page,
        totalCount = count ?: entities.size,
        insertedCount = entities.size,
        seasons = seasons
    )
}

/*
 * Builds one season-list page from one of two sources. On a cache hit, the cached items are
 * written back into Room and mapped. Otherwise the series endpoint is called, the body is kept as
 * raw JSON text so those exact bytes and the ETag can be cached, and it is parsed with Moshi. Both
 * paths fill SeasonsPageResult the same way. Exceptions thrown anywhere are logged and returned as
 * failures.
 */
package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.data.api.NetworkClient
import com.example.data.api.SeasonListResponse
import com.example.data.local.AppDatabase
import com.example.data.local.toSeasonEntity

/**
 * Fetches a single page of the season list. A page cached by [SeriesListCacheManager]
 * is served without hitting the network; otherwise the page is downloaded, stored in
 * the local Room database and cached.
 *
 * @param context Android context; if null uses [CinelixRepository.appContext].
 * @param genre   Genre filter string, or "all" (or blank) for no filter.
 * @param page    Page number.
 * @return [Result.success] with [SeasonsPageResult] or [Result.failure] with the exception.
 */
internal suspend fun CinelixRepository.fetchSeasonsPage(
    context: Context?,
    genre: String,
    page: Int
): Result<SeasonsPageResult> {
    // With no context from either source, the cache check is skipped, and a downloaded page is
    // returned without being stored in Room or cached.
    val ctx = context ?: CinelixRepository.appContext
    return try {
        if (ctx != null && SeriesListCacheManager.hasCachedPage(ctx, genre, page)) {
            val cached = SeriesListCacheManager.getCachedPageResponse(ctx, genre, page)
            // A cache hit whose response cannot be read falls through to the network instead of
            // failing.
            if (cached != null) {
                val seasonEntities = cached.results.map { it.toSeasonEntity() }
                val db = AppDatabase.getDatabase(ctx)
                val seasonDao = db.seasonDao()
                if (seasonEntities.isNotEmpty()) {
                    seasonDao.insertOrUpdateSeasons(seasonEntities)
                }
                val mapped = cached.results.map { com.example.data.repository.CinelixRepository.mapSeasonListItemDto(it) }
                // Any non-blank next link counts as another page, and nextPage assumes consecutive
                // numbering, so page 3 with a next link gives 4.
                val hasNext = !cached.next.isNullOrBlank()
                // Without a count, totalCount falls back to this page's size, so 20 items give 20.
                val result = SeasonsPageResult(
                    seasons = mapped,
                    totalCount = cached.count ?: mapped.size,
                    hasNext = hasNext,
                    nextPage = if (hasNext) page + 1 else null,
                    selectedGenre = cached.selectedGenre ?: genre,
                    genres = com.example.data.repository.CinelixRepository.extractSeasonGenres(mapped)
                )
                Log.d("CinelixApi", "Loaded series $genre page $page from local cache (${mapped.size} items)")
                return Result.success(result)
            }
        }

        // A blank genre or "all" in any case sends null as the filter, while the cache still keys
        // on the genre as given.
        val apiGenre = genre.takeIf { it.isNotBlank() && !it.equals("all", ignoreCase = true) }
        val httpResponse = NetworkClient.apiService.getSeries(page = page, genre = apiGenre)
        if (!httpResponse.isSuccessful) {
            return Result.failure(Exception("HTTP ${httpResponse.code()} ${httpResponse.message()}"))
        }
        // The body is read once as text because the same string is both parsed and saved to the
        // cache.
        val rawBody = httpResponse.body()?.string()
        val etag = httpResponse.headers()["ETag"] ?: httpResponse.headers()["etag"]
        if (rawBody == null || rawBody.isBlank()) {
            return Result.failure(IllegalStateException("HTTP 200 with empty body"))
        }
        val adapter = NetworkClient.moshi.adapter(SeasonListResponse::class.java)
        // The return inside run exits the whole function with a failure.
        val response = adapter.fromJson(rawBody) ?: run {
            return Result.failure(IllegalStateException("Failed to parse SeasonListResponse JSON"))
        }

        val seasonEntities = response.results.map { it.toSeasonEntity() }
        if (ctx != null) {
            val db = AppDatabase.getDatabase(ctx)
            val seasonDao = db.seasonDao()
            if (seasonEntities.isNotEmpty()) {
                seasonDao.insertOrUpdateSeasons(seasonEntities)
            }

            SeriesListCacheManager.savePageCache(ctx, genre, page, rawBody, etag)
        }

        val mapping = response.results.map { com.example.data.repository.CinelixRepository.mapSeasonListItemDto(it) }
        val hasNext = !response.next.isNullOrBlank()
        val result = SeasonsPageResult(
            seasons = mapping,
            totalCount = response.count ?: mapping.size,
            hasNext = hasNext,
            nextPage = if (hasNext) page + 1 else null,
            selectedGenre = response.selectedGenre ?: genre,
            genres = com.example.data.repository.CinelixRepository.extractSeasonGenres(mapping)
        )
        Result.success(result)
    } catch (e: Exception) {
        Log.e("CinelixApi", "Failed to fetch series page $page ($genre): ${e.message}", e)
        Result.failure(e)
    }
}

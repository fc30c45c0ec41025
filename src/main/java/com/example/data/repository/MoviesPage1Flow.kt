package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.data.api.MovieListResponse
import com.example.data.api.NetworkClient
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cache-first movies list flow for page 1:
 * 1. Read local cache → emit cached Success immediately if available, else Loading
 * 2. Start network request with the stored ETag (unless forceRefresh)
 * 3. On HTTP 304 → cache is fresh; emit NotModified if cached data exists
 * 4. On success → parse body, save response+ETag to cache, merge with cached pages, emit fresh Success
 * 5. On error → if cache exists, keep showing cache; else emit Error
 */
internal suspend fun FlowCollector<MovieListFeedResult>.collectMoviesPage1(
    context: Context?,
    genre: String,
    forceRefresh: Boolean
) {
    // Falls back to the repository's app context. When both are null, caching is skipped
    // throughout.
    val ctx = context ?: CinelixRepository.appContext

    // Step 1: Attempt to load cache
    var cached: CachedMoviesData? = null
    var storedEtag: String? = null
    if (ctx != null) {
        try {
            cached = CinelixRepository.getCachedMoviesData(ctx, genre)
            storedEtag = MovieListCacheManager.getStoredEtag(ctx, genre, 1)
        } catch (e: Exception) {
            // A failed cache read is only logged, and the flow continues as if nothing was cached.
            Log.w("CinelixApi", "Error reading local movies cache: ${e.message}")
        }
    }

    // Immediately emit cached data if available
    if (cached != null && cached.movies.isNotEmpty()) {
        val result = cached.toMoviesPageResult(genre)
        emit(MovieListFeedResult.Success(result, true))
    } else {
        emit(MovieListFeedResult.Loading())
    }

    // Step 2: Fetch from network API with ETag
    try {
        // Without an ETag the server cannot answer 304, so a forced refresh asks for a full
        // response.
        val etagToSend = if (forceRefresh) null else storedEtag
        // A blank genre or "all" (in any case) means no genre filter.
        val genreQuery = if (genre.isNotBlank() && !genre.equals("all", ignoreCase = true)) genre else null
        
        val response = NetworkClient.apiService.getMovies(etagToSend, 1, genreQuery)
        val code = response.code()
        val newEtag = response.headers()["ETag"] ?: response.headers()["etag"]

        if (code == 304) {
            Log.d("CinelixApi", "Server returned HTTP 304 Not Modified for movies $genre page 1. Cache is fresh.")
            // Update the stored ETag, keeping the existing JSON
            if (ctx != null && !newEtag.isNullOrBlank()) {
                val existingJson = MovieListCacheManager.getStoredRawJson(ctx, genre, 1) ?: ""
                MovieListCacheManager.savePageCache(ctx, genre, 1, existingJson, newEtag)
            }
            if (cached != null) {
                val result = cached.toMoviesPageResult(genre)
                emit(MovieListFeedResult.NotModified(result))
            } else {
                emit(MovieListFeedResult.Error(Exception("HTTP 304 without cached movies"), null))
            }
            return
        }

        if (!response.isSuccessful) {
            val errMsg = "HTTP $code ${response.message()}"
            Log.w("CinelixApi", "Movies list HTTP error: $errMsg")
            // With a cache, nothing is emitted, so the cached Success already sent stays current.
            if (cached == null || cached.movies.isEmpty()) {
                emit(MovieListFeedResult.Error(Exception(errMsg), null))
            }
            // Otherwise keep showing cache
            return
        }

        // HTTP 200 - parse and save
        val rawJson = response.body()?.string()
        // This is thrown into the catch below, so an existing cache stays on screen.
        if (rawJson.isNullOrBlank()) {
            throw IllegalStateException("HTTP 200 with empty body")
        }

        val moshi = NetworkClient.moshi
        val adapter = moshi.adapter(MovieListResponse::class.java)
        val parsed = adapter.fromJson(rawJson) ?: throw IllegalStateException("Failed to parse MovieListResponse JSON")

        // Save raw response and new ETag to cache
        if (ctx != null) {
            MovieListCacheManager.savePageCache(ctx, genre, 1, rawJson, newEtag)
        }

        // Map server DTOs to movie models and extract genres
        val entityList = parsed.results.map { CinelixRepository.mapMovieListItemDto(it) }
        val entityGenres = CinelixRepository.extractGenres(parsed.genres)

        // Merge page 1 with any deeper pages we have in cache
        val existingExtraPages = cached?.movies?.filter { cachedMov ->
            entityList.none { fresh -> fresh.id == cachedMov.id }
        } ?: emptyList()

        // Fresh page 1 comes first, then cached movies it lacks. Fresh ids [1,2] and cached
        // [2,3,4] give [1,2,3,4].
        val mergedPage1 = entityList + existingExtraPages
        // distinctBy keeps the first occurrence, which removes duplicate ids within the server
        // page.
        val dedupedPage1 = mergedPage1.distinctBy { it.id }

        val hasNext = !parsed.next.isNullOrBlank() || (cached?.hasNext == true)
        // Keeps the deeper paging position: a cached lastLoadedPage of 3 makes the next page 4,
        // not 2.
        val lastPage = if (cached != null && cached.lastLoadedPage > 1) cached.lastLoadedPage else 1

        val pageResult = MoviesPageResult(
            dedupedPage1,
            parsed.count ?: dedupedPage1.size,
            hasNext,
            if (hasNext) lastPage + 1 else null,
            parsed.selectedGenre ?: genre,
            entityGenres
        )

        // The false flag marks network data, against true for the cached emission above.
        emit(MovieListFeedResult.Success(pageResult, false))
    } catch (e: Exception) {
        Log.e("CinelixApi", "Movies list network request failed: ${e.message}", e)
        if (cached != null && cached.movies.isNotEmpty()) {
            Log.d("CinelixApi", "Offline / unreachable. Continuing to show cached movies.")
        } else {
            emit(MovieListFeedResult.Error(e, null))
        }
    }
}

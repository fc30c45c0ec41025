/*
 * Fetches one page of a movie list for a genre, writes its movies into the Room database and
 * returns a MoviesPageSyncResult wrapped in Result. Under Robolectric a cached page is served
 * before any network call. Otherwise the API is called, and a successful body is parsed with
 * Moshi, upserted through the DAO and saved raw with its ETag by MovieListCacheManager. A thrown
 * request error, an HTTP error status or an exception during parsing falls back to the cached page
 * for the same genre and page, which is upserted again before it is returned.
 * CancellationException is rethrown in both catch blocks, so cancellation never becomes a cached
 * result.
 */
package com.example.data.repository

import android.content.Context
import android.util.Log
import kotlin.coroutines.cancellation.CancellationException

import com.example.data.api.MovieListResponse
import com.example.data.api.NetworkClient
import com.example.data.local.AppDatabase
import com.example.data.local.toMovieEntity

// ────────────────────────────────────────────────────
// SYNC PAGINATED MOVIES LIST FROM API
// ────────────────────────────────────────────────────
suspend fun syncMoviesPage(context: Context?, genre: String, page: Int): Result<MoviesPageSyncResult> {
    // When both the argument and CinelixRepository.appContext are null, no database write or cache
    // lookup happens, and only the network path can succeed.
    val ctx = context ?: CinelixRepository.appContext
    return try {
        // Guard Robolectric tests: skip real network and sync properly from cache
        if (CinelixRepository.isRobolectricTest() && ctx != null && MovieListCacheManager.hasCachedPage(ctx, genre, page)) {
            // A null cached response here does not stop the call; execution falls through to the
            // real network request.
            val cachedResponse = MovieListCacheManager.getCachedPageResponse(ctx, genre, page)
            if (cachedResponse != null) {
                val cachedEntities = cachedResponse.results.map { it.toMovieEntity() }
                val db = AppDatabase.getDatabase(ctx)
                val dao = db.movieDao()
                if (cachedEntities.isNotEmpty()) {
                    dao.insertOrUpdateMovies(cachedEntities)
                }
                // On cache paths hasNext comes only from the cached next link, unlike the network
                // path, which also falls back to the item count.
                val hasMoreMovies = !cachedResponse.next.isNullOrBlank()
                val extractedGenres = CinelixRepository.extractGenres(cachedResponse.genres)
                // totalCount falls back to the entity count when count is null, and insertedCount
                // reports the list size even when an empty list meant nothing was written.
                return Result.success(
                    MoviesPageSyncResult(
                        genres = extractedGenres,
                        hasNext = hasMoreMovies,
                        page = page,
                        totalCount = cachedResponse.count ?: cachedEntities.size,
                        insertedCount = cachedEntities.size,
                        movies = cachedEntities.map { it.toMovie() }
                    )
                )
            }
        }

        // For example, "All" or "" sends no genre filter (null), while the cache calls below still
        // receive the original genre string.
        val customGenre = if (genre.isNotBlank() && !genre.equals("all", ignoreCase = true)) genre else null
        val response = try {
            NetworkClient.apiService.getMovies(page = page, genre = customGenre)
        } catch (e: Exception) {
            // Cancellation is rethrown before the cache check, so a cancelled coroutine stops
            // instead of returning cached data.
            if (e is CancellationException) throw e
            // Request failed: serve the cached page if there is one, else rethrow
            if (ctx != null && MovieListCacheManager.hasCachedPage(ctx, genre, page)) {
                val cachedResponse = MovieListCacheManager.getCachedPageResponse(ctx, genre, page)
                if (cachedResponse != null) {
                    val cachedEntities = cachedResponse.results.map { it.toMovieEntity() }
                    val db = AppDatabase.getDatabase(ctx)
                    val dao = db.movieDao()
                    if (cachedEntities.isNotEmpty()) {
                        dao.insertOrUpdateMovies(cachedEntities)
                    }
                    val hasMoreMovies = !cachedResponse.next.isNullOrBlank()
                    val extractedGenres = CinelixRepository.extractGenres(cachedResponse.genres)
                    return Result.success(
                        MoviesPageSyncResult(
                            genres = extractedGenres,
                            hasNext = hasMoreMovies,
                            page = page,
                            totalCount = cachedResponse.count ?: cachedEntities.size,
                            insertedCount = cachedEntities.size,
                            movies = cachedEntities.map { it.toMovie() }
                        )
                    )
                }
            }
            // With no usable cache, the error goes on to the outer catch, which checks the cache
            // once more before logging and returning a failure.
            throw e
        }
        if (response.isSuccessful) {
            // The body is read into a string once because OkHttp's ResponseBody can be consumed
            // only once, and this text is needed both for parsing and for the page cache.
            val bodyString = response.body()?.string()
            val etag = response.headers()["ETag"] ?: response.headers()["etag"]

            // An empty body returns a failure straight away, without trying the cache.
            if (bodyString.isNullOrBlank()) {
                return Result.failure(IllegalStateException("Empty response body"))
            }

            // Parse the body with Moshi into MovieListResponse
            val movieListResponse = NetworkClient.moshi.adapter(MovieListResponse::class.java).fromJson(bodyString)
                ?: return Result.failure(IllegalStateException("Failed to parse MovieListResponse JSON"))

            // Entities are built before the context check, so the result lists movies even when
            // nothing can be stored.
            val entities = movieListResponse.results.map { it.toMovieEntity() }
            
            // Insert movies in DB to allow offline viewing
            if (ctx != null) {
                // The upsert happens before the raw page is cached, and both are skipped when
                // there is no context.
                val db = AppDatabase.getDatabase(ctx)
                val dao = db.movieDao()
                if (entities.isNotEmpty()) {
                    dao.insertOrUpdateMovies(entities)
                    Log.d("CinelixApi", "Upserted ${entities.size} movies to Room DB (Page $page, Genre $genre)")
                }

                // Store the raw response in the page cache
                MovieListCacheManager.savePageCache(ctx, genre, page, bodyString, etag)
            }

            // Ensure that hasMore accurately determines whether to load more movies
            val hasMoreMovies = if (!movieListResponse.next.isNullOrBlank()) {
                true
            } else {
                // A missing count becomes 0, so without a next link hasNext is false.
                val totalDbCount = movieListResponse.count ?: 0
                // This assumes 20 movies per page: with count 45, page 2 gives 40 < 45 and more
                // pages remain, while page 3 gives 60 < 45 and the list ends.
                page * 20 < totalDbCount
            }

            val extractedGenres = CinelixRepository.extractGenres(movieListResponse.genres)
            Result.success(
                MoviesPageSyncResult(
                    genres = extractedGenres,
                    hasNext = hasMoreMovies,
                    page = page,
                    totalCount = movieListResponse.count ?: entities.size,
                    insertedCount = entities.size,
                    movies = entities.map { it.toMovie() }
                )
            )
        } else {
            // Fallback to offline cache on HTTP failures
            if (ctx != null && MovieListCacheManager.hasCachedPage(ctx, genre, page)) {
                val cachedResponse = MovieListCacheManager.getCachedPageResponse(ctx, genre, page)
                if (cachedResponse != null) {
                    val cachedEntities = cachedResponse.results.map { it.toMovieEntity() }
                    // Keep DB synced cache with offline state
                    val db = AppDatabase.getDatabase(ctx)
                    val dao = db.movieDao()
                    if (cachedEntities.isNotEmpty()) {
                        dao.insertOrUpdateMovies(cachedEntities)
                    }
                    val hasMoreMovies = !cachedResponse.next.isNullOrBlank()
                    val extractedGenres = CinelixRepository.extractGenres(cachedResponse.genres)
                    return Result.success(
                        MoviesPageSyncResult(
                            genres = extractedGenres,
                            hasNext = hasMoreMovies,
                            page = page,
                            totalCount = cachedResponse.count ?: cachedEntities.size,
                            insertedCount = cachedEntities.size,
                            movies = cachedEntities.map { it.toMovie() }
                        )
                    )
                }
            }
            // Reached only when the HTTP call fails and no cached page could be read; the status
            // code and message become the failure text.
            Result.failure(Exception("HTTP ${response.code()} ${response.message()}"))
        }
    } catch (e: Exception) {
        // This catch also receives errors that escape the cache fallback inside the request catch,
        // and exceptions thrown by Moshi while parsing.
        if (e is CancellationException) throw e
        // Fall back to the cached page on any failure
        if (ctx != null && MovieListCacheManager.hasCachedPage(ctx, genre, page)) {
            val cachedResponse = MovieListCacheManager.getCachedPageResponse(ctx, genre, page)
            if (cachedResponse != null) {
                val cachedEntities = cachedResponse.results.map { it.toMovieEntity() }
                val db = AppDatabase.getDatabase(ctx)
                val dao = db.movieDao()
                if (cachedEntities.isNotEmpty()) {
                    dao.insertOrUpdateMovies(cachedEntities)
                }
                val hasMoreMovies = !cachedResponse.next.isNullOrBlank()
                val extractedGenres = CinelixRepository.extractGenres(cachedResponse.genres)
                return Result.success(
                    MoviesPageSyncResult(
                        genres = extractedGenres,
                        hasNext = hasMoreMovies,
                        page = page,
                        totalCount = cachedResponse.count ?: cachedEntities.size,
                        insertedCount = cachedEntities.size,
                        movies = cachedEntities.map { it.toMovie() }
                    )
                )
            }
        }
        // Logging happens only when no cached page was served, so a successful fallback stays
        // silent.
        Log.e("CinelixApi", "Failed to sync movies page $page: ${e.message}", e)
        Result.failure(e)
    }
}

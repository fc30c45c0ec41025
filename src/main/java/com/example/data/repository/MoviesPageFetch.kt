/*
 * Loads one page of a genre's movie list, serving it from the local page cache when present and
 * otherwise from the network. Both paths build MoviesPageResult the same way: mapped items, the
 * count or the item count, a next flag and next page number from a non-blank next link, the
 * response's genre or the requested one, and extracted genres. A network response's raw JSON and
 * ETag are cached under the requested genre and page.
 */
package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.data.api.MovieListResponse
import com.example.data.api.NetworkClient

internal class MoviesPageFetch(private val context: Context?, private val genre: String, private val page: Int) {
    suspend fun fetch(): Result<MoviesPageResult> {
        val ctx = context ?: CinelixRepository.appContext
        try {
            // A cache hit skips the network entirely; this fetch has no refresh flag to bypass it.
            if (ctx != null && MovieListCacheManager.hasCachedPage(ctx, genre, page)) {
                val cachedResponse = MovieListCacheManager.getCachedPageResponse(ctx, genre, page)
                if (cachedResponse != null) {
                    return Result.success(MoviesPageResult(cachedResponse.results.map { CinelixRepository.mapMovieListItemDto(it) }, cachedResponse.count ?: cachedResponse.results.size, !cachedResponse.next.isNullOrBlank(), if (!cachedResponse.next.isNullOrBlank()) page + 1 else null, cachedResponse.selectedGenre ?: genre, CinelixRepository.extractGenres(cachedResponse.genres)).also { Log.d("CinelixApi", "Loaded movies $genre page $page from local cache (${cachedResponse.results.size} items)") })
                }
            }
            // "All" in any case or a blank genre becomes null, so no genre filter is sent; "drama"
            // passes through.
            val selectedGenre = if (genre.isNotBlank() && !genre.equals("all", ignoreCase = true)) genre else null
            val response = NetworkClient.apiService.getMovies(page = page, genre = selectedGenre)
            if (response.isSuccessful) {
                val rawJson = response.body()?.string()
                val newEtag = response.headers()["ETag"] ?: response.headers()["etag"]
                if (rawJson.isNullOrBlank()) return Result.failure(IllegalStateException("HTTP 200 with empty body"))
                val dto = NetworkClient.moshi.adapter(MovieListResponse::class.java).fromJson(rawJson) ?: return Result.failure(IllegalStateException("Failed to parse MovieListResponse JSON"))
                // Saved only after parsing succeeds, so unparseable bodies never reach the cache.
                if (ctx != null) MovieListCacheManager.savePageCache(ctx, genre, page, rawJson, newEtag)
                // On page 2 with a non-blank next link, hasNext is true and the next page is 3.
                return Result.success(MoviesPageResult(dto.results.map { CinelixRepository.mapMovieListItemDto(it) }, dto.count ?: dto.results.size, !dto.next.isNullOrBlank(), if (!dto.next.isNullOrBlank()) page + 1 else null, dto.selectedGenre ?: genre, CinelixRepository.extractGenres(dto.genres)))
            } else {
                return Result.failure(Exception("HTTP ${response.code()} ${response.message()}"))
            }
        } catch (e: Exception) {
            // Every Exception, cancellation included, is logged and returned as a failure.
            Log.e("CinelixApi", "Failed to fetch movies page $page ($genre): ${e.message}", e)
            return Result.failure(e)
        }
    }
}

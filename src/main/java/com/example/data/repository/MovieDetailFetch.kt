/*
 * Fetches one movie's detail as a Result, combining a local cache, a conditional HTTP request and
 * a cache fallback when anything throws. fetch picks the given context or the repository's app
 * context, normalizes the identifier and derives the slug that is both the request path and a
 * second cache key. Unless forceRefresh is set, the stored ETag is sent; a 304 answer is served
 * from the cache, while a successful body is parsed, saved with its new ETag and mapped. Failures
 * other than cancellation fall back to the detail cached under slugOrId.
 */
package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.data.api.MovieDetailResponse
import com.example.data.api.NetworkClient
import kotlin.coroutines.cancellation.CancellationException

internal class MovieDetailFetch(private val context: Context?, private val slugOrId: String, private val forceRefresh: Boolean) {
    suspend fun fetch(): Result<MovieDetailResult> {
        val ctx = context ?: CinelixRepository.appContext
        try {
            // For example "/movies/m-dune/" becomes "m-dune/" and then "m-dune" after trimming
            // slashes.
            val normalizedSlug = slugOrId.removePrefix("/movies/").removePrefix("movies/").trim('/')
            val movie = CinelixRepository.getMovie(normalizedSlug) ?: CinelixRepository.getMovie(slugOrId)
            // A known movie's non-blank slug wins; otherwise "m-dune" becomes "dune", while "dune"
            // stays unchanged.
            val cacheSlug = movie?.slug?.takeIf { it.isNotBlank() } ?: if (normalizedSlug.startsWith("m-")) normalizedSlug.removePrefix("m-") else normalizedSlug
            if (!forceRefresh && ctx != null) {
                // Looks up the raw identifier first, then the derived slug, since details are
                // saved under both keys.
                val cachedResult = CinelixRepository.getCachedMovieDetailResult(ctx, slugOrId) ?: CinelixRepository.getCachedMovieDetailResult(ctx, cacheSlug)
                // Under Robolectric, serve the cached detail without going to the network
                if (cachedResult != null && CinelixRepository.isRobolectricTest()) {
                    return Result.success(cachedResult)
                }
            }
            // No ETag is sent on a forced refresh, so the server cannot answer 304 and must return
            // a full body.
            val etag = if (!forceRefresh && ctx != null) MovieDetailCacheManager.getStoredEtag(ctx, slugOrId, movie?.slug) else null
            val response = NetworkClient.apiService.getMovieDetail(cacheSlug, etag)
            val code = response.code()
            val newEtag = response.headers()["ETag"] ?: response.headers()["etag"]
            when {
                code == 304 -> {
                    Log.d("CinelixApi", "HTTP 304 Not Modified for movie $cacheSlug. Using saved local data.")
                    // A 304 carries no body, so the result depends entirely on the cache; without
                    // it the call fails.
                    val cached = if (ctx != null) CinelixRepository.getCachedMovieDetailResult(ctx, slugOrId) ?: CinelixRepository.getCachedMovieDetailResult(ctx, cacheSlug) else null
                    return if (cached != null) Result.success(cached) else Result.failure(Exception("HTTP 304 Not Modified but local cache missing"))
                }
                response.isSuccessful -> {
                    val rawJson = response.body()?.string()
                    if (rawJson.isNullOrBlank()) return Result.failure(IllegalStateException("HTTP 200 with empty body"))
                    val dto = NetworkClient.moshi.adapter(MovieDetailResponse::class.java).fromJson(rawJson) ?: throw IllegalStateException("Failed to parse MovieDetailResponse JSON")
                    if (ctx != null) {
                        // The slug from the response body is preferred, falling back to cacheSlug
                        // when blank.
                        val finalCacheSlug = dto.details.slug.takeIf { it.isNotBlank() } ?: cacheSlug
                        MovieDetailCacheManager.saveMovieDetail(ctx, slugOrId, rawJson, newEtag, finalCacheSlug)
                        // Saving under cacheSlug as well lets a later lookup by either identifier
                        // hit.
                        if (cacheSlug != slugOrId) MovieDetailCacheManager.saveMovieDetail(ctx, cacheSlug, rawJson, newEtag, finalCacheSlug)
                    }
                    return Result.success(CinelixRepository.processMovieDetailResponse(dto, false))
                }
                else -> return Result.failure(Exception("HTTP ${response.code()} ${response.message()}"))
            }
        } catch (e: Exception) {
            // Rethrown so coroutine cancellation propagates instead of becoming a failure or a
            // cached result.
            if (e is CancellationException) throw e
            Log.e("CinelixApi", "Failed to fetch movie detail: ${e.message}", e)
            val ctx = context ?: CinelixRepository.appContext
            if (ctx != null) {
                val cached = CinelixRepository.getCachedMovieDetailResult(ctx, slugOrId)
                if (cached != null) return Result.success(cached)
            }
            return Result.failure(e)
        }
    }
}

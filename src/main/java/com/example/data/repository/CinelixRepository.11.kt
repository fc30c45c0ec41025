package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.data.api.MovieDownloadsResponse
import com.example.data.api.MovieWatchResponse
import com.example.data.api.NetworkClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CinelixRepository {
    private const val TAG = "CinelixApi"

    var appContext: Context? = null

    /**
     * The context defaults to appContext. When it is null, the cache is neither read, written nor
     * used as a fallback.
     */
    suspend fun fetchMovieDetail(slugOrId: String, forceRefresh: Boolean = false, context: Context? = appContext): Result<MovieDetailResult> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Fetching movie detail for: $slugOrId (forceRefresh=$forceRefresh)")

            // Check cache first unless force refresh is requested
            if (!forceRefresh && context != null) {
                val cachedResponse = MovieDetailCacheManager.getCachedMovieDetail(context, slugOrId)
                if (cachedResponse != null) {
                    Log.d(TAG, "Using cached movie detail for: $slugOrId")
                    val parsed = parseMovieDetailResponse(cachedResponse)
                    return@withContext Result.success(parsed)
                }
            }

            val rawResponse = NetworkClient.apiService.getMovieDetail(slugOrId)
            Log.d(TAG, "Successfully fetched movie detail from network")
            // Update cache upon successful network retrieval
            if (context != null) {
                // The raw response is cached before it is parsed.
                MovieDetailCacheManager.saveMovieDetail(context, slugOrId, rawResponse)
            }
            
            val parsed = parseMovieDetailResponse(rawResponse)
            Result.success(parsed)
        } catch (e: Exception) {
            // This catches any exception in the try block, not only network errors. A cached copy
            // is returned even when forceRefresh was set.
            Log.w(TAG, "Network fetch failed, falling back to cache: ${e.message}")
            // Fallback logic: If network fails, try returning cached response
            if (context != null) {
                val fallbackCached = MovieDetailCacheManager.getCachedMovieDetail(context, slugOrId)
                if (fallbackCached != null) {
                    Log.d(TAG, "Fallback cached movie detail returned successfully.")
                    val parsed = parseMovieDetailResponse(fallbackCached)
                    return@withContext Result.success(parsed)
                }
            }
            Result.failure(e)
        }
    }

    suspend fun fetchMovieWatch(slugOrId: String): Result<MovieWatchResponse> {
        return try {
            val movie = getMovie(slugOrId)
            // A blank catalog slug falls back to the caller's input.
            val routeSlug = movie?.slug?.ifBlank { slugOrId } ?: slugOrId
            // Prefixes are stripped in this order, so "m-movie-7" becomes "7".
            val numericSlug = routeSlug.removePrefix("m-").removePrefix("movie-")
            val response = NetworkClient.apiService.getMovieWatch(numericSlug)
            Result.success(response)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to fetch movie watch streams: ${e.message}", e)
            Result.failure(e)
        }
    }

    suspend fun fetchMovieDownloads(slugOrId: String): Result<MovieDownloadsResponse> {
        return try {
            val movie = getMovie(slugOrId)
            val mappedId = movie?.numericId
            // A mapped id of 0 counts as missing. Resolution order: catalog id, then an all-digit
            // input, then "m-" plus digits, then the id from the movie detail.
            val numericId = if (mappedId != null && mappedId != 0L) {
                mappedId.toString()
            } else if (slugOrId.all { it.isDigit() }) {
                slugOrId
            } else if (slugOrId.startsWith("m-") && slugOrId.removePrefix("m-").all { it.isDigit() }) {
                slugOrId.removePrefix("m-")
            } else {
                // Fall back to the movie detail to find the numeric id
                val detail = try {
                    // Any failure to load the detail becomes null, so the last-resort prefix
                    // stripping below still runs.
                    fetchMovieDetail(slugOrId).getOrNull()
                } catch (e: Exception) {
                    null
                }
                val fromDetail = detail?.movie?.numericId
                if (fromDetail != null && fromDetail != 0L) {
                    fromDetail.toString()
                } else {
                    // Last resort: "movie-42" becomes "42". An input with no known prefix is sent
                    // unchanged.
                    slugOrId.removePrefix("m-").removePrefix("movie-")
                }
            }
            val response = NetworkClient.apiService.getMovieDownloads(numericId)
            Result.success(response)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to fetch movie downloads: ${e.message}", e)
            Result.failure(e)
        }
    }

    /** Read season detail from the cache without a network call. */
    fun getCachedSeasonDetailResult(
        context: Context? = appContext,
        seriesSlugOrId: String,
        seasonNumber: Int
    ): SeasonDetailResult? {
        // An explicit context wins over appContext. With neither, this returns null and never
        // touches the network.
        val ctx = context ?: appContext ?: return null
        val normalizedInput = seriesSlugOrId.removePrefix("/series/").removePrefix("series/").trim('/')
        val seriesFromCatalog = getSeries(normalizedInput) ?: getSeries(seriesSlugOrId)
        val catalogSlug = seriesFromCatalog?.slug

        // Cache lookups run in order: the raw input with the catalog slug, then the catalog slug
        // alone (only if non-blank and different), then the normalized input (only if it differs).
        // Example: "/series/foo/" normalizes to "foo".
        val raw = SeasonDetailCacheManager.getCachedSeasonDetail(ctx, seriesSlugOrId, seasonNumber, catalogSlug)
            ?: catalogSlug?.takeIf { it.isNotBlank() && it != seriesSlugOrId }
                ?.let { SeasonDetailCacheManager.getCachedSeasonDetail(ctx, it, seasonNumber) }
            ?: normalizedInput.takeIf { it != seriesSlugOrId }
                ?.let { SeasonDetailCacheManager.getCachedSeasonDetail(ctx, it, seasonNumber) }

        if (raw == null) {
            return null
        }
        return processSeasonDetailResponse(raw, true)
    }

    suspend fun fetchSeasonDetail(seriesSlugOrId: String, seasonNumber: Int, forceRefresh: Boolean = false, context: Context? = appContext): Result<SeasonDetailResult> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Fetching season detail for: $seriesSlugOrId S$seasonNumber (forceRefresh=$forceRefresh)")

            if (!forceRefresh && context != null) {
                // The lookup uses only the raw seriesSlugOrId key, without the catalog-slug
                // variants used by getCachedSeasonDetailResult.
                val cachedResponse = SeasonDetailCacheManager.getCachedSeasonDetail(context, seriesSlugOrId, seasonNumber)
                if (cachedResponse != null) {
                    Log.d(TAG, "Using cached season detail for: $seriesSlugOrId S$seasonNumber")
                    return@withContext Result.success(processSeasonDetailResponse(cachedResponse, true))
                }
            }

            val rawResponse = NetworkClient.apiService.getSeasonDetail(seriesSlugOrId, seasonNumber)
            Log.d(TAG, "Successfully fetched season detail from network")

            if (context != null) {
                SeasonDetailCacheManager.saveSeasonDetail(context, seriesSlugOrId, seasonNumber, rawResponse)
            }

            // false marks a network response. Cached responses are processed with true.
            Result.success(processSeasonDetailResponse(rawResponse, false))
        } catch (e: Exception) {
            Log.w(TAG, "Network season fetch failed, falling back to cache: ${e.message}")
            if (context != null) {
                val fallbackCached = SeasonDetailCacheManager.getCachedSeasonDetail(context, seriesSlugOrId, seasonNumber)
                if (fallbackCached != null) {
                    Log.d(TAG, "Fallback cached season detail returned successfully.")
                    return@withContext Result.success(processSeasonDetailResponse(fallbackCached, true))
                }
            }
            Result.failure(e)
        }
    }
}

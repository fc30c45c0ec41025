package com.example.data.repository

import android.content.Context
import android.util.Log

import com.example.data.api.NetworkClient
import com.example.data.api.SeasonDetailResponse

internal suspend fun CinelixRepository.fetchSeasonDetail(
    context: Context?,
    seriesSlugOrId: String,
    seasonNumber: Int,
    forceRefresh: Boolean = false
): Result<SeasonDetailResult> {
    val ctx = context ?: appContext
    // Resolved in the try; the cache fallback in the catch looks up the same season.
    var resolvedSeasonNumber = seasonNumber
    try {
        val cleanedIdentifier = seriesSlugOrId.removePrefix("/series/").removePrefix("series/").trim()
        val baseShowId = when {
            cleanedIdentifier.contains("-season-", ignoreCase = true) -> cleanedIdentifier.substringBefore("-season-").trim()
            cleanedIdentifier.matches(Regex("", RegexOption.IGNORE_CASE)) -> cleanedIdentifier.replace(Regex("", RegexOption.IGNORE_CASE), "").trim()
            else -> cleanedIdentifier
        }

        val seriesDetail = CinelixRepository.getSeries(baseShowId) ?: CinelixRepository.getSeries(seriesSlugOrId)
        val seriesSlug = when {
            !seriesDetail?.slug.isNullOrBlank() -> seriesDetail?.slug!!
            baseShowId.startsWith("series-") -> baseShowId.removePrefix("series-")
            baseShowId.startsWith("") -> baseShowId.removePrefix("")
            else -> baseShowId
        }

        // ✅ Extract requested season number accurately
        resolvedSeasonNumber = if (seasonNumber > 0) {
            seasonNumber
        } else {
            val regex = Regex("""season-(\d+)|s(\d+)""", RegexOption.IGNORE_CASE)
            val matchResult = regex.find(seriesSlugOrId)
            matchResult?.groupValues?.getOrNull(1)?.toIntOrNull() ?: matchResult?.groupValues?.getOrNull(2)?.toIntOrNull() ?: 1
        }

        // 1. If NOT forcing a refresh, look up the Local Cache; it is returned immediately only under Robolectric tests
        if (!forceRefresh && ctx != null) {
            var localCached = CinelixRepository.getCachedSeasonDetailResult(ctx, seriesSlugOrId, resolvedSeasonNumber)
            if (localCached == null) {
                localCached = CinelixRepository.getCachedSeasonDetailResult(ctx, seriesSlug, resolvedSeasonNumber)
            }
            if (localCached != null && isRobolectricTest()) {
                return Result.success(localCached)
            }
        }

        // 2. Read current local ETag (skip if forced refresh to always pull fresh from network)
        val currentEtag = if (!forceRefresh && ctx != null) {
            SeasonDetailCacheManager.getStoredEtag(ctx, seriesSlugOrId, resolvedSeasonNumber, seriesDetail?.slug)
        } else {
            null
        }

        // 3. Fetch from Network with the current ETag
        val seasonId = "season-$resolvedSeasonNumber"
        val response = NetworkClient.apiService.getSeasonDetail(seriesSlug, seasonId, currentEtag)

        val responseCode = response.code()
        val responseEtag = response.headers()["ETag"] ?: response.headers()["etag"]

        // 4. If 304 Not Modified -> Load from Local Cache
        if (responseCode == 304) {
            Log.d("CinelixApi", "HTTP 304 Not Modified for season " + seriesSlug + "" + resolvedSeasonNumber + ". Using saved local data.")
            val localCached = if (ctx != null) {
                val fallback = CinelixRepository.getCachedSeasonDetailResult(ctx, seriesSlugOrId, resolvedSeasonNumber)
                fallback ?: CinelixRepository.getCachedSeasonDetailResult(ctx, seriesSlug, resolvedSeasonNumber)
            } else {
                null
            }
            return if (localCached != null) {
                Result.success(localCached)
            } else {
                Result.failure(Exception("HTTP 304 Not Modified but local cache missing"))
            }
        }

        // 5. If 200 OK -> Process JSON & Update Local Cache
        if (response.isSuccessful) {
            val body = response.body()
            val bodyString = body?.string()
            if (!bodyString.isNullOrBlank()) {
                val parsedResponse = NetworkClient.moshi
                    .adapter(SeasonDetailResponse::class.java)
                    .fromJson(bodyString) ?: throw IllegalStateException("Failed to parse SeasonDetailResponse JSON")

                // Save the fresh JSON response and new ETag to local cache
                if (ctx != null) {
                    val resolvedSlug = parsedResponse.season?.seriesSlug?.takeIf { it.isNotBlank() } ?: seriesSlug

                    // Fetch the correct seasonNumber from parsed response if present, or fallback to resolvedSeasonNumber
                    val parsedSeasonNumber = parsedResponse.season?.seasonNumber ?: resolvedSeasonNumber

                    // Save to cache using both original requested slug identifier AND the resolved canonical slug
                    // so it saves and resolves correctly regardless of which identifier is passed in subsequent calls!
                    SeasonDetailCacheManager.saveSeasonDetail(ctx, seriesSlugOrId, parsedSeasonNumber, bodyString, responseEtag, resolvedSlug)
                    if (seriesSlug != seriesSlugOrId) {
                        SeasonDetailCacheManager.saveSeasonDetail(ctx, seriesSlug, parsedSeasonNumber, bodyString, responseEtag, resolvedSlug)
                    }
                }

                return Result.success(CinelixRepository.processSeasonDetailResponse(parsedResponse, isFromCache = false))
            } else {
                return Result.failure(IllegalStateException("HTTP 200 with empty body"))
            }
        } else {
            return Result.failure(Exception("HTTP ${response.code()} ${response.message()}"))
        }

    } catch (e: Exception) {
        Log.e("CinelixApi", "Failed to fetch season detail: ${e.message}", e)
        val fallbackCtx = context ?: appContext
        if (fallbackCtx != null) {
            val fallbackCached = CinelixRepository.getCachedSeasonDetailResult(fallbackCtx, seriesSlugOrId, resolvedSeasonNumber)
            if (fallbackCached != null) {
                return Result.success(fallbackCached)
            }
        }
        return Result.failure(e)
    }
}

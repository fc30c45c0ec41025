package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.data.api.HomeFeedResponse
import com.example.data.api.NetworkClient
import com.example.data.local.AppDatabase
import com.example.data.local.CachedScreenDao
import com.example.data.local.CachedScreenEntity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cache-first Home feed pipeline.
 *
 * 1. Queries Room for `feed_home`. If a valid row exists, emits
 *    [HomeFeedResult.Success]`(dto, true)`.
 * 2. If no cache row exists, emits [HomeFeedResult.Loading].
 * 3. Calls `CinelixApiService.getHomeFeed(etag)` with the cache row's ETag (unless
 *    [forceRefresh] is set). On HTTP 200 the fresh body is written back into Room (JSON + ETag);
 *    on HTTP 304 the saved cache is shown via [HomeFeedResult.NotModified]; on errors the
 *    failure is logged, and [HomeFeedResult.Error] is emitted only when no cached data exists.
 */
internal suspend fun FlowCollector<HomeFeedResult>.emitHomeFeed(
    context: Context?,
    forceRefresh: Boolean
) {
    val ctx = context ?: CinelixRepository.appContext
    // With no context, dao is null, so the cache is neither read nor written.
    val dao: CachedScreenDao? = ctx?.let { AppDatabase.getDatabase(it).cachedScreenDao() }

    // 1. Look up local cache first.
    var cachedData: HomeFeedData? = null
    var cachedEtag: String? = null
    try {
        val cached = dao?.getCachedScreen("feed_home")
        if (cached != null && cached.jsonPayload.isNotBlank()) {
            val dto = NetworkClient.moshi
                .adapter(HomeFeedResponse::class.java)
                .fromJson(cached.jsonPayload)
            if (dto != null) {
                val domain = CinelixRepository.processHomeFeed(dto)
                // An empty feed counts as no cache, so no ETag is sent and a 304 can't leave the
                // screen with nothing to show.
                if (!domain.isEmpty()) {
                    cachedData = domain
                    cachedEtag = cached.etag
                }
            }
        }
    } catch (e: Exception) {
        Log.w("CinelixApi", "Error querying Room DB for 'feed_home': ${e.message}")
        // Resets any value set before the failure, so a half-read cache is neither shown nor sent
        // as an ETag.
        cachedData = null
        cachedEtag = null
    }

    if (cachedData != null) {
        emit(HomeFeedResult.Success(cachedData, true))
    } else {
        emit(HomeFeedResult.Loading())
    }

    // 2. Fire network request (sending the cached ETag unless a refresh is forced).
    try {
        // With no ETag the server has to send a full body.
        val sentEtag = if (forceRefresh) null else cachedEtag
        val response = NetworkClient.apiService.getHomeFeed(sentEtag)

        val code = response.code()
        val newEtag = response.headers()["ETag"] ?: response.headers()["etag"]

        when {
            code == 304 -> {
                // Server says the cache is fresh. Don't touch Room.
                Log.d("CinelixApi", "Server returned HTTP 304 Not Modified. Room DB cache is fresh.")
                // cachedEtag is only set together with cachedData, so a 304 normally follows a
                // cached Success. Without cache nothing more is emitted after Loading.
                if (cachedData != null) {
                    emit(HomeFeedResult.NotModified(cachedData))
                }
            }

            response.isSuccessful -> {
                val body = response.body()?.string()
                if (body.isNullOrBlank()) {
                    // These throws go to the outer catch, so a bad 200 is handled like a network
                    // failure and the cached feed stays shown.
                    throw IllegalStateException("HTTP 200 with empty body")
                }
                val dto = NetworkClient.moshi
                    .adapter(HomeFeedResponse::class.java)
                    .fromJson(body)
                    ?: throw IllegalStateException("Failed to parse HomeFeedResponse JSON")

                val remoteData = CinelixRepository.processHomeFeed(dto)

                // Save fresh JSON + ETag back into Room.
                if (dao != null) {
                    // Room is written before emit, so the body stays cached even if the collector
                    // stops after this emission.
                    dao.insertOrUpdate(
                        CachedScreenEntity(
                            "feed_home",
                            body,
                            newEtag?.trim(),
                            System.currentTimeMillis()
                        )
                    )
                    Log.d("CinelixApi", "Saved fresh home feed to Room DB with ETag=$newEtag")
                }
                // Also kept in the file cache that getCachedHomeFeed reads for the first frame.
                ctx?.let { HomeFeedCacheManager.saveCache(it, body, newEtag) }

                emit(HomeFeedResult.Success(remoteData, false))
            }

            else -> {
                val errMsg = "HTTP ${response.code()} ${response.message()}"
                Log.w("CinelixApi", "Home feed HTTP error: $errMsg")
                if (cachedData == null) {
                    emit(HomeFeedResult.Error(Exception(errMsg), null))
                }
                // Otherwise: keep showing the Success(cache) already emitted.
            }
        }
    } catch (e: Exception) {
        Log.e("CinelixApi", "Home feed network request failed: ${e.message}", e)
        if (cachedData != null) {
            Log.d("CinelixApi", "Offline / unreachable. Continuing to show Room DB cached feed.")
        } else {
            emit(HomeFeedResult.Error(e, null))
        }
    }
}

package com.example.data.repository

import android.content.Context
import com.example.data.api.toTopCollection
import com.example.data.model.TopCollection

object CinelixRepository {

    private var appContext: Context? = null

    // ==========================================
    // API Integrations (CalendarApi & Top10Api)
    // ==========================================

    suspend fun fetchHistoricalCalendar(category: String, lastDate: String, date: String, context: android.content.Context): Result<com.example.data.api.CalendarApiResponse> {
        return fetchCalendar(date = date, category = category, lastDate = lastDate, context = context)
    }

    private val dynamicTopCollections = mutableMapOf<String, TopCollection>()

    suspend fun fetchCalendar(
        date: String? = null,
        category: String? = null,
        lastDate: String? = null,
        context: android.content.Context? = appContext
    ): Result<com.example.data.api.CalendarApiResponse> {
        val effectiveContext = context ?: appContext
        // Without any context, no cache is read or written and no ETag is sent.
        val cachedCalendar = if (effectiveContext != null) {
            CalendarCacheManager.getCachedCalendar(effectiveContext, category, date, lastDate)
        } else {
            null
        }
        // This is mutable because a fresh ETag from a 200 replaces the stored one before saving.
        // If the response has no ETag, the old one is saved with the new body.
        var etag = if (effectiveContext != null) {
            CalendarCacheManager.getStoredEtag(effectiveContext, category, date, lastDate)
        } else {
            null
        }

        return try {
            // A blank or "all" category (any case) is sent as null, but the cache is keyed by the
            // raw arguments.
            val categoryParam = if (category.isNullOrBlank() || category.equals("all", ignoreCase = true)) null else category
            val dateParam = if (date.isNullOrBlank()) null else date
            val lastDateParam = if (lastDate.isNullOrBlank()) null else lastDate
            
            // Make dynamic API call (the category is sent in two parameters)
            val response = com.example.data.api.NetworkClient.apiService.getCalendar(
                etag,
                dateParam,
                categoryParam,
                categoryParam,
                lastDateParam
            )
            
            // A 304 returns the cached body only when one exists. A 304 with no cache is not a
            // success code, so it falls through to the failure below.
            if (response.code() == 304 && cachedCalendar != null) {
                android.util.Log.d("CinelixApi", "Calendar segment (cat=$category, date=$date, last=$lastDate) not modified (304). Using DB cache.")
                return Result.success(cachedCalendar)
            }
            
            if (response.isSuccessful) {
                val rawStr = response.body()?.string() ?: ""
                val responseEtag = response.headers()["ETag"] ?: response.headers()["etag"]
                if (responseEtag != null) {
                    etag = responseEtag
                }
                
                // An empty body or JSON that Moshi parses to null is not cached. It falls through
                // to the cache fallback below.
                if (rawStr.isNotBlank()) {
                    val parsed = com.example.data.api.NetworkClient.moshi.adapter(com.example.data.api.CalendarApiResponse::class.java).fromJson(rawStr)
                    if (parsed != null) {
                        // Save to DB cache
                        if (effectiveContext != null) {
                            CalendarCacheManager.saveCalendar(
                                effectiveContext, category, date, lastDate, rawStr, etag
                            )
                            android.util.Log.d("CinelixApi", "Saved calendar segment to DB (cat=$category, date=$date, lastDate=$lastDate)")
                        }
                        return Result.success(parsed)
                    }
                }
            }
            
            // Fall back to the cached version, otherwise return failure
            if (cachedCalendar != null) {
                Result.success(cachedCalendar)
            } else {
                Result.failure(Exception("Failed to fetch calendar: HTTP ${response.code()}"))
            }
        } catch (e: Exception) {
            android.util.Log.e("CinelixApi", "Failed to fetch calendar (date=$date, category=$category, lastDate=$lastDate): ${e.message}", e)
            if (cachedCalendar != null) {
                Result.success(cachedCalendar)
            } else {
                Result.failure(e)
            }
        }
    }

    suspend fun fetchTop10List(page: Int = 1): Result<com.example.data.api.Top10ListResponse> {
        return try {
            // Page 1 or lower is sent as null, so the page parameter is left off.
            val response = com.example.data.api.NetworkClient.apiService.getTop10List(
                page = if (page > 1) page else null
            )
            // Cache dynamic top collections
            response.results.forEach { dto ->
                val topCollection = dto.toTopCollection()
                // The same collection is stored under its id, its slug and the numeric DTO id, so
                // getTopCollection can resolve any of them. On a key clash the later entry
                // overwrites the earlier one.
                dynamicTopCollections[topCollection.id] = topCollection
                dynamicTopCollections[topCollection.slug] = topCollection
                dynamicTopCollections[dto.id.toString()] = topCollection
            }
            Result.success(response)
        } catch (e: Exception) {
            android.util.Log.e("CinelixApi", "Failed to fetch top10 list (page=$page): ${e.message}", e)
            Result.failure(e)
        }
    }

    suspend fun fetchTop10Detail(slugOrId: String): Result<com.example.data.api.Top10DetailResponse> {
        return try {
            // An unknown key or a blank cached slug falls back to the raw argument.
            val targetSlug = getTopCollection(slugOrId)?.slug?.ifBlank { slugOrId } ?: slugOrId
            // Clean slug: strip leading/trailing slashes and prefix "top10/"
            val cleanSlug = targetSlug.trim('/').removePrefix("top10/")
            val response = com.example.data.api.NetworkClient.apiService.getTop10Detail(cleanSlug)
            
            response.collection?.let { dto ->
                val collection = dto.toTopCollection()
                dynamicTopCollections[collection.id] = collection
                dynamicTopCollections[collection.slug] = collection
                dynamicTopCollections[dto.id.toString()] = collection
            }
            Result.success(response)
        } catch (e: Exception) {
            android.util.Log.e("CinelixApi", "Failed to fetch top10 detail for '$slugOrId': ${e.message}", e)
            Result.failure(e)
        }
    }

}

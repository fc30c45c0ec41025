/*
 * Keeps calendar API responses as JSON files in the app cache directory, one file per normalized
 * category, and mirrors the "all" category into a second legacy file. Reads go through
 * getStoredRawJson, which prefers the category file and falls back to the legacy file only for
 * "all". The parsed reads then decode with the shared Moshi adapter. Both save overloads and
 * saveCalendar end in the raw-JSON saveActiveCalendar, and saveCalendar also keeps an ETag in its
 * own per-category file. Every file name is built from normalizeCategory. Errors are caught inside
 * each method, which then returns false or null, or does nothing.
 */
package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.data.api.CalendarApiResponse
import com.example.data.api.NetworkClient
import java.io.File

object CalendarCacheManager {
    private const val TAG = "CalendarCacheManager"

    /**
     * Trims and lowercases the category, maps null or blank to "all", and turns each space into a
     * hyphen, so " Top Rated " becomes "top-rated" and "a  b" becomes "a--b". A second pass gives
     * the same result, so already-normalized values can be passed back in.
     */
    fun normalizeCategory(category: String?): String {
        return category?.trim()?.lowercase()?.ifBlank { "all" }?.replace(" ", "-") ?: "all"
    }

    fun getCacheFile(context: Context, category: String): File {
        val cat = normalizeCategory(category)
        return File(context.cacheDir, "calendar_active_${cat}.json")
    }

    /**
     * Older single-file cache that is read and written only for the "all" category.
     */
    private fun getLegacyFeedFile(context: Context): File {
        return File(context.cacheDir, "calendar_active_feed.json")
    }

    fun hasCachedActiveCalendar(context: Context, category: String): Boolean {
        return try {
            val primary = getCacheFile(context, category)
            // An empty file counts as missing.
            if (primary.exists() && primary.length() > 0) return true
            if (normalizeCategory(category) == "all") {
                val legacy = getLegacyFeedFile(context)
                if (legacy.exists() && legacy.length() > 0) return true
            }
            false
        } catch (_: Exception) {
            false
        }
    }

    fun getStoredRawJson(context: Context, category: String): String? {
        return try {
            val primary = getCacheFile(context, category)
            if (primary.exists() && primary.length() > 0) {
                // Blank contents fall through to the legacy check instead of being returned.
                val contents = primary.readText()
                if (contents.isNotBlank()) return contents
            }
            if (normalizeCategory(category) == "all") {
                val legacy = getLegacyFeedFile(context)
                if (legacy.exists() && legacy.length() > 0) {
                    val contents = legacy.readText()
                    if (contents.isNotBlank()) return contents
                }
            }
            null
        } catch (e: Exception) {
            Log.w(TAG, "Failed reading raw cached JSON for category $category: ${e.message}")
            null
        }
    }

    fun getCachedActiveCalendar(context: Context, category: String): CalendarApiResponse? {
        return try {
            // Null means nothing usable is cached, while a malformed file throws inside fromJson
            // and ends in the catch below.
            val raw = getStoredRawJson(context, category) ?: return null
            val adapter = NetworkClient.moshi.adapter(CalendarApiResponse::class.java)
            adapter.fromJson(raw)
        } catch (e: Exception) {
            Log.e(TAG, "Failed deserializing cached CalendarApiResponse for category $category: ${e.message}", e)
            null
        }
    }

    fun saveActiveCalendar(context: Context, category: String, rawJson: String) {
        try {
            val normalized = normalizeCategory(category)
            // Blank JSON is never stored, so an empty response leaves the existing cache
            // untouched.
            if (rawJson.isBlank()) return

            // Atomic-ish write via temp file then rename
            val primary = getCacheFile(context, normalized)
            val tmp = File(context.cacheDir, "calendar_active_${normalized}.json.tmp")
            tmp.writeText(rawJson)
            // renameTo signals failure by returning false rather than throwing, so the fallback
            // writes the target directly and removes the leftover temp file.
            if (!tmp.renameTo(primary)) {
                // If rename fails, fall back to direct write
                primary.writeText(rawJson)
                tmp.delete()
            }

            // Also update legacy file when category is "all"
            if (normalized == "all") {
                val legacy = getLegacyFeedFile(context)
                val tmp2 = File(context.cacheDir, "calendar_active_feed.json.tmp")
                tmp2.writeText(rawJson)
                if (!tmp2.renameTo(legacy)) {
                    legacy.writeText(rawJson)
                    tmp2.delete()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed saving calendar active cache for category $category: ${e.message}", e)
        }
    }

    fun saveActiveCalendar(context: Context, category: String, response: CalendarApiResponse) {
        try {
            val adapter = NetworkClient.moshi.adapter(CalendarApiResponse::class.java)
            val json = adapter.toJson(response)
            // Serialization errors are logged here, and write errors are caught again inside the
            // raw overload.
            saveActiveCalendar(context, category, json)
        } catch (e: Exception) {
            Log.e(TAG, "Failed serializing CalendarApiResponse for category $category: ${e.message}", e)
        }
    }

    fun getCachedCalendar(context: Context, category: String?, date: String? = null, lastDate: String? = null): CalendarApiResponse? {
        // Delegates to the active feed cache.
        return getCachedActiveCalendar(context, category ?: "all")
    }

    /**
     * Returns the trimmed per-category ETag written by saveCalendar, or null when the file is
     * missing, empty or unreadable.
     */
    fun getStoredEtag(context: Context, category: String?, date: String? = null, lastDate: String? = null): String? {
        return try {
            val cat = normalizeCategory(category)
            val etagFile = File(context.cacheDir, "calendar_${cat}.etag")
            if (etagFile.exists() && etagFile.length() > 0) {
                val content = etagFile.readText().trim()
                if (content.isBlank()) null else content
            } else null
        } catch (e: Exception) {
            null
        }
    }

    fun saveCalendar(context: Context, category: String?, date: String? = null, lastDate: String? = null, rawJson: String, etag: String? = null) {
        val cat = category ?: "all"
        // The JSON is written first. The ETag is stored only when it is non-blank, and a failure
        // while writing it is ignored.
        saveActiveCalendar(context, cat, rawJson)
        if (!etag.isNullOrBlank()) {
            try {
                val normalized = normalizeCategory(cat)
                val etagFile = File(context.cacheDir, "calendar_${normalized}.etag")
                etagFile.writeText(etag)
            } catch (_: Exception) {}
        }
    }

    /**
     * Deletes the category's JSON file, and also the legacy file for "all". The ETag file stays in
     * place.
     */
    fun clearCategoryCache(context: Context, category: String) {
        try {
            val normalized = normalizeCategory(category)
            val f = getCacheFile(context, normalized)
            if (f.exists()) f.delete()
            if (normalized == "all") {
                val legacy = getLegacyFeedFile(context)
                if (legacy.exists()) legacy.delete()
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed clearing category cache for $category: ${e.message}")
        }
    }

    fun clearAllCache(context: Context) {
        try {
            // Matches the category JSON files, their temp files and the legacy file, which shares
            // the prefix. ETag files begin with "calendar_" only and are kept, and a null listing
            // deletes nothing.
            val files = context.cacheDir?.listFiles { file ->
                file.name.startsWith("calendar_active_") && (file.name.endsWith(".json") || file.name.endsWith(".tmp"))
            }
            files?.forEach { it.delete() }
        } catch (e: Exception) {
            Log.w(TAG, "Failed clearing all calendar cache: ${e.message}")
        }
    }
}

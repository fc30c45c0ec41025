package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.data.api.HomeFeedResponse
import com.example.data.api.NetworkClient
import java.io.File

/**
 * Disk cache for the home feed response and its HTTP ETag.
 * Writes go through a temporary file and fall back to a direct write if the rename fails.
 */
object HomeFeedCacheManager {
    private const val TAG = "HomeFeedCache"
    const val JSON_CACHE_FILE = "feed_home.json"
    const val ETAG_CACHE_FILE = "feed_home.etag"

    private fun getJsonFile(context: Context): File = File(context.cacheDir, JSON_CACHE_FILE)
    private fun getEtagFile(context: Context): File = File(context.cacheDir, ETAG_CACHE_FILE)

    /**
     * Returns true if we have cached JSON stored on device.
     */
    fun hasCache(context: Context): Boolean {
        return try {
            val jsonFile = getJsonFile(context)
            // A zero-length file counts as no cache, the same test the readers below apply.
            jsonFile.exists() && jsonFile.length() > 0L
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Reads the stored ETag.
     */
    fun getStoredEtag(context: Context): String? {
        return try {
            val etagFile = getEtagFile(context)
            if (etagFile.exists() && etagFile.length() > 0L) {
                // Trimmed here and on write, so a whitespace-only file yields null.
                etagFile.readText().trim().ifBlank { null }
            } else null
        } catch (e: Exception) {
            Log.w(TAG, "Failed reading stored ETag: ${e.message}")
            null
        }
    }

    /**
     * Returns raw cached JSON string.
     */
    fun getStoredRawJson(context: Context): String? {
        return try {
            val jsonFile = getJsonFile(context)
            if (jsonFile.exists() && jsonFile.length() > 0L) {
                // The JSON is not trimmed; only an entirely blank file yields null.
                jsonFile.readText().ifBlank { null }
            } else null
        } catch (e: Exception) {
            Log.w(TAG, "Failed reading raw cached JSON: ${e.message}")
            null
        }
    }

    /**
     * Parses the stored JSON string into HomeFeedResponse using Moshi.
     */
    fun getCachedResponse(context: Context): HomeFeedResponse? {
        return try {
            // A missing cache returns null early, and malformed JSON is caught below and also
            // yields null.
            val rawJson = getStoredRawJson(context) ?: return null
            val adapter = NetworkClient.moshi.adapter(HomeFeedResponse::class.java)
            adapter.fromJson(rawJson)
        } catch (e: Exception) {
            Log.e(TAG, "Failed deserializing cached HomeFeedResponse: ${e.message}", e)
            null
        }
    }

    /**
     * Saves the JSON and ETag, each only when not blank.
     */
    fun saveCache(context: Context, rawJson: String, etag: String?) {
        try {
            // Save JSON
            if (rawJson.isNotBlank()) {
                val jsonFile = getJsonFile(context)
                val tmpJson = File(context.cacheDir, "$JSON_CACHE_FILE.tmp")
                tmpJson.writeText(rawJson)
                // Writing to a .tmp file first keeps a partial write from replacing the stored
                // cache; if the rename fails, the target is written directly and the temp file
                // removed.
                if (!tmpJson.renameTo(jsonFile)) {
                    // Fallback
                    jsonFile.writeText(rawJson)
                    tmpJson.delete()
                }
            }

            // Save ETag
            if (!etag.isNullOrBlank()) {
                val etagFile = getEtagFile(context)
                val tmpEtag = File(context.cacheDir, "$ETAG_CACHE_FILE.tmp")
                tmpEtag.writeText(etag.trim())
                if (!tmpEtag.renameTo(etagFile)) {
                    // Fallback
                    etagFile.writeText(etag.trim())
                    tmpEtag.delete()
                }
            }
            Log.d(TAG, "Saved home feed cache: ${rawJson.length} bytes, etag=$etag")
        } catch (e: Exception) {
            // Failures are logged and swallowed; an exception while writing JSON skips the ETag
            // write.
            Log.e(TAG, "Failed writing home feed cache: ${e.message}", e)
        }
    }

    /**
     * Clears cache storage.
     */
    fun clear(context: Context) {
        try {
            // File.delete returns false for a missing file instead of throwing, so clearing an
            // empty cache is harmless.
            getJsonFile(context).delete()
            getEtagFile(context).delete()
        } catch (e: Exception) {
            Log.w(TAG, "Failed clearing cache: ${e.message}")
        }
    }
}

/*
 * Stores movie detail JSON and ETags as flat files in the app cache directory, named after a
 * normalized slug. Saves write each file to a temp file and rename it over the target. A save may
 * also store the same payload under a distinct canonical slug. Reads try the given key first, then
 * the canonical slug, then (JSON only) the key with a leading "m_" or "m-" removed, and return the
 * first non-blank file. Most failures are logged or swallowed and come back as null, false or a
 * skipped write.
 */
package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.data.api.MovieDetailResponse
import com.example.data.api.NetworkClient
import java.io.File
import java.util.Locale

object MovieDetailCacheManager {
    private const val TAG = "MovieDetailCacheManager"

    /**
     * Null or blank input becomes "unknown", so all such keys share one cache file. Otherwise it
     * strips a leading "/movies/" or "movies/", trims slashes, replaces every character outside
     * letters, digits, "_", "." and "-" with "_", and lowercases. For example, "/movies/Star
     * Wars/" becomes "star_wars".
     */
    fun normalizeSlug(rawSlug: String?): String {
        if (rawSlug.isNullOrBlank()) return "unknown"
        return rawSlug
            .removePrefix("/movies/")
            .removePrefix("movies/")
            .trim('/')
            .replace(Regex("[^a-zA-Z0-9_.-]"), "_")
            .lowercase(Locale.ROOT)
    }

    /**
     * Raw keys that normalize to the same string share this file.
     */
    fun getCacheFile(context: Context, slug: String): File {
        val safe = normalizeSlug(slug)
        return File(context.cacheDir, "detail_movie_$safe.json")
    }

    fun getEtagFile(context: Context, slug: String): File {
        val safe = normalizeSlug(slug)
        return File(context.cacheDir, "detail_movie_$safe.etag")
    }

    /**
     * Returns the first non-blank trimmed ETag, from the key's file and then the canonical slug's
     * file. Unlike the JSON lookups, it has no "m_"/"m-" fallback. Any exception yields null.
     */
    fun getStoredEtag(context: Context, slugOrId: String, canonicalSlug: String? = null): String? {
        try {
            val primaryEtagFile = getEtagFile(context, slugOrId)
            if (primaryEtagFile.exists() && primaryEtagFile.length() > 0) {
                val etag = primaryEtagFile.readText().trim()
                if (etag.isNotBlank()) return etag
            }

            if (!canonicalSlug.isNullOrBlank()) {
                val canonicalEtagFile = getEtagFile(context, canonicalSlug)
                if (canonicalEtagFile.exists() && canonicalEtagFile.length() > 0) {
                    val etag = canonicalEtagFile.readText().trim()
                    if (etag.isNotBlank()) return etag
                }
            }
        } catch (e: Exception) {
            // Ignored
        }
        return null
    }

    /**
     * Follows the same lookup order as getStoredRawJson but only checks that a file is non-empty.
     * A file holding only whitespace counts as cached here, yet getStoredRawJson returns null for
     * it.
     */
    fun hasCachedMovieDetail(context: Context, slugOrId: String, canonicalSlug: String? = null): Boolean {
        try {
            val primaryFile = getCacheFile(context, slugOrId)
            if (primaryFile.exists() && primaryFile.length() > 0) return true

            if (!canonicalSlug.isNullOrBlank()) {
                val canonicalFile = getCacheFile(context, canonicalSlug)
                if (canonicalFile.exists() && canonicalFile.length() > 0) return true
            }

            // Fallback: retry with the "m_" / "m-" prefix stripped from the safe slug
            val safe = normalizeSlug(slugOrId)
            // For example, key "M_123" normalizes to "m_123", so this checks
            // detail_movie_123.json.
            if (safe.startsWith("m_") || safe.startsWith("m-")) {
                val rawSlug = safe.removePrefix("m_").removePrefix("m-")
                // The stripped slug is not normalized again, because it already comes from
                // normalizeSlug output.
                val possibleFile = File(context.cacheDir, "detail_movie_$rawSlug.json")
                if (possibleFile.exists() && possibleFile.length() > 0) return true
            }
        } catch (e: Exception) {
            // Ignored
        }
        return false
    }

    fun getStoredRawJson(context: Context, slugOrId: String, canonicalSlug: String? = null): String? {
        try {
            // Check primary slug file first
            val primaryFile = getCacheFile(context, slugOrId)
            if (primaryFile.exists() && primaryFile.length() > 0) {
                val json = primaryFile.readText()
                if (json.isNotBlank()) return json
            }

            // Check canonical slug file if provided
            if (!canonicalSlug.isNullOrBlank()) {
                val canonicalFile = getCacheFile(context, canonicalSlug)
                if (canonicalFile.exists() && canonicalFile.length() > 0) {
                    val json = canonicalFile.readText()
                    if (json.isNotBlank()) return json
                }
            }

            // Fallback: retry with the "m_" / "m-" prefix stripped from the safe slug
            val safe = normalizeSlug(slugOrId)
            if (safe.startsWith("m_") || safe.startsWith("m-")) {
                val rawSlug = safe.removePrefix("m_").removePrefix("m-")
                val possibleFile = File(context.cacheDir, "detail_movie_$rawSlug.json")
                if (possibleFile.exists() && possibleFile.length() > 0) {
                    val json = possibleFile.readText()
                    if (json.isNotBlank()) return json
                }
            }
            // Reached when no candidate file exists or every one is blank.
            return null
        } catch (e: Exception) {
            Log.w(TAG, "Failed reading cached JSON for $slugOrId: ${e.message}")
            return null
        }
    }

    /**
     * Returns null both when nothing is cached and when the JSON fails to parse, so callers cannot
     * tell these cases apart.
     */
    fun getCachedMovieDetail(context: Context, slugOrId: String, canonicalSlug: String? = null): MovieDetailResponse? {
        val rawJson = getStoredRawJson(context, slugOrId, canonicalSlug) ?: return null
        try {
            val adapter = NetworkClient.moshi.adapter(MovieDetailResponse::class.java)
            return adapter.fromJson(rawJson)
        } catch (e: Exception) {
            Log.e(TAG, "Failed deserializing MovieDetailResponse for $slugOrId: ${e.message}", e)
            return null
        }
    }

    /**
     * Passes etag as explicitly null, so saves through this overload leave any existing .etag
     * files as they are.
     */
    fun saveMovieDetail(context: Context, slugOrId: String, rawJson: String, canonicalSlug: String? = null) {
        saveMovieDetail(context, slugOrId, rawJson, etag = null, canonicalSlug = canonicalSlug)
    }

    fun saveMovieDetail(context: Context, slugOrId: String, rawJson: String, etag: String? = null, canonicalSlug: String? = null) {
        // Blank JSON is dropped without touching files that already exist.
        if (rawJson.isBlank()) return
        try {
            val primarySlug = normalizeSlug(slugOrId)
            writeJsonToFile(context, primarySlug, rawJson)
            // A null or blank ETag writes nothing, so an older .etag file for this slug stays.
            etag?.let { if (it.isNotBlank()) writeEtagToFile(context, primarySlug, it) }

            if (!canonicalSlug.isNullOrBlank()) {
                val normalizedCanonical = normalizeSlug(canonicalSlug)
                // When both keys normalize to the same slug, the file is written only once.
                if (normalizedCanonical != primarySlug) {
                    writeJsonToFile(context, normalizedCanonical, rawJson)
                    etag?.let { if (it.isNotBlank()) writeEtagToFile(context, normalizedCanonical, it) }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed saving movie detail cache for $slugOrId: ${e.message}", e)
        }
    }

    /**
     * Serializes the model back to JSON and never stores an ETag. When no canonical slug is
     * passed, response.details.slug is used unless it is blank.
     */
    fun saveMovieDetail(context: Context, slugOrId: String, response: MovieDetailResponse, canonicalSlug: String? = null) {
        try {
            val adapter = NetworkClient.moshi.adapter(MovieDetailResponse::class.java)
            val rawJson = adapter.toJson(response)
            val finalCanonical = canonicalSlug ?: response.details.slug.takeIf { it.isNotBlank() }
            saveMovieDetail(context, slugOrId, rawJson, finalCanonical)
        } catch (e: Exception) {
            Log.e(TAG, "Failed serializing and saving MovieDetailResponse for $slugOrId: ${e.message}", e)
        }
    }

    /**
     * When renameTo succeeds, the target goes straight from its old content to the complete new
     * content. When renameTo returns false, the content is written straight to the target and the
     * temp file is deleted. Exceptions propagate to saveMovieDetail's catch.
     */
    private fun writeJsonToFile(context: Context, safeSlug: String, content: String) {
        val targetFile = File(context.cacheDir, "detail_movie_$safeSlug.json")
        val tempFile = File(context.cacheDir, "detail_movie_$safeSlug.json.tmp")

        // Write complete payload to temporary file first
        tempFile.writeText(content)

        // Rename temporary file to target file
        if (!tempFile.renameTo(targetFile)) {
            // Fallback: direct write to target if rename fails
            targetFile.writeText(content)
            tempFile.delete()
        }
    }

    /**
     * Uses the same temp-then-rename scheme as writeJsonToFile, applied to the .etag file.
     */
    private fun writeEtagToFile(context: Context, safeSlug: String, etag: String) {
        val targetFile = File(context.cacheDir, "detail_movie_$safeSlug.etag")
        val tempFile = File(context.cacheDir, "detail_movie_$safeSlug.etag.tmp")

        tempFile.writeText(etag)
        if (!tempFile.renameTo(targetFile)) {
            targetFile.writeText(etag)
            tempFile.delete()
        }
    }

    /**
     * Deletes the JSON files for the key and for the canonical slug. File.delete returns false
     * instead of throwing when a file is missing.
     */
    fun clearMovieDetail(context: Context, slugOrId: String, canonicalSlug: String? = null) {
        try {
            getCacheFile(context, slugOrId).delete()
            if (!canonicalSlug.isNullOrBlank()) {
                getCacheFile(context, canonicalSlug).delete()
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed clearing cache for $slugOrId: ${e.message}")
        }
    }
}

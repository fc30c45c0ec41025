/*
 * Caches season-detail JSON responses and their ETags as files in the app cache directory, keyed
 * by a normalized slug plus the season number. Lookups try the caller's slug first, then an
 * optional canonical slug, and for JSON a third key built from the normalized slug with series
 * prefixes removed. Saves write through a temporary file and a rename, and copy the data under the
 * canonical key when it normalizes to a different name. Failures are caught and turned into null,
 * false or a log entry rather than thrown, and the object keeps no state beyond the files
 * themselves.
 */
package com.example.data.repository

import android.content.Context
import android.util.Log

import com.example.data.api.NetworkClient
import com.example.data.api.SeasonDetailResponse

import java.io.File

/**
 * Manages the caching of SeasonDetailResponse REST JSON responses.
 * Used to store, retrieve, and clear season detail cache files.
 */
object SeasonDetailCacheManager {
    /**
     * Log tag shared by every warning and error this object writes.
     */
    private const val TAG = "SeasonDetailCache"

    /**
     * Normalizes the raw series slug to a consistent lower-case format
     * (strips "/series/" prefixes and any season suffix, replaces unwanted characters with underscores).
     */
    fun normalizeSlug(rawSlug: String?): String {
        // Null and blank input both map to "unknown", so every such caller shares one cache key.
        val s = rawSlug ?: return "unknown"
        if (s.isBlank()) return "unknown"
        // The "/series/" prefix is removed before "series/", so either form is stripped; for
        // example "/series/foo-season-2" becomes "foo-season-2" and then "foo" at the season split
        // below.
        var result = s.removePrefix("/series/").removePrefix("series/").trim()
        // Strip the season portion so season identifiers collapse to the series base name
        if (result.contains("-season-", ignoreCase = true)) {
            result = result.substringBefore("-season-").trim()
        } else {
            val seasonSubstringRegex = "".toRegex(RegexOption.IGNORE_CASE)
            if (seasonSubstringRegex.matches(result)) {
                result = result.replace(seasonSubstringRegex, "").trim()
            }
        }
        return result.replace(Regex(""), "_").lowercase()
    }

    /**
     * Resolves the local cache file for the given slug and season number.
     */
    fun getCacheFile(context: Context, slug: String, seasonNumber: Int): File {
        val safeSlug = normalizeSlug(slug)
        // The file name holds both the normalized slug and the season number, so two seasons of
        // one series never share a file; callers may pass raw slugs because normalization happens
        // here.
        return File(context.cacheDir, "detail_season_${safeSlug}_${seasonNumber}.json")
    }

    /**
     * Same key scheme as getCacheFile with an .etag extension, so an ETag sits beside the JSON it
     * validates.
     */
    fun getEtagFile(context: Context, slug: String, seasonNumber: Int): File {
        val safeSlug = normalizeSlug(slug)
        return File(context.cacheDir, "detail_season_${safeSlug}_${seasonNumber}.etag")
    }

    /**
     * Returns the stored HTTP cache validation token (ETag) for the given slug or season ID.
     */
    fun getStoredEtag(context: Context, slugOrId: String, seasonNumber: Int, canonicalSlug: String? = null): String? {
        // Any exception while reading yields null, so callers treat an unreadable ETag the same as
        // a missing one.
        return try {
            val primaryEtag = getEtagFile(context, slugOrId, seasonNumber)
            // Empty files and files that are blank after trimming are skipped, letting the
            // canonical key be tried next.
            if (primaryEtag.exists() && primaryEtag.length() > 0L) {
                val etag = primaryEtag.readText().trim()
                if (etag.isNotBlank()) return etag
            }
            // The canonical slug is consulted only when the primary key gives no usable ETag;
            // ETags have no prefix-stripped third key.
            if (canonicalSlug != null && canonicalSlug.isNotBlank()) {
                val fallbackEtag = getEtagFile(context, canonicalSlug, seasonNumber)
                if (fallbackEtag.exists() && fallbackEtag.length() > 0L) {
                    val etag = fallbackEtag.readText().trim()
                    if (etag.isNotBlank()) return etag
                }
            }
            null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns true if a non-empty cache file for the given slug and season number is present.
     */
    fun hasCachedSeasonDetail(context: Context, slugOrId: String, seasonNumber: Int, canonicalSlug: String? = null): Boolean {
        // Checks run in a fixed order (primary, canonical, prefix-stripped) and stop at the first
        // non-empty file; any exception yields false.
        return try {
            // Check primary slug key
            val primaryFile = getCacheFile(context, slugOrId, seasonNumber)
            if (primaryFile.exists() && primaryFile.length() > 0L) {
                return true
            }
            // Check canonical fallback slug if available
            if (canonicalSlug != null && canonicalSlug.isNotBlank()) {
                val canonicalFile = getCacheFile(context, canonicalSlug, seasonNumber)
                if (canonicalFile.exists() && canonicalFile.length() > 0L) {
                    return true
                }
            }
            // Fall back to the slug with its series prefix removed
            val safeSlug = normalizeSlug(slugOrId)
            if (safeSlug.startsWith("series_") || safeSlug.startsWith("series-") || safeSlug.startsWith("") || safeSlug.startsWith("")) {
                val cleanSafeSlug = safeSlug.removePrefix("series_").removePrefix("series-").removePrefix("").removePrefix("")
                val substringFile = File(context.cacheDir, "detail_season_${cleanSafeSlug}_${seasonNumber}.json")
                if (substringFile.exists() && substringFile.length() > 0L) {
                    return true
                }
            }
            false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Uses the same three-step lookup as hasCachedSeasonDetail but also skips files whose text is
     * blank, so a whitespace-only file counts as present there while this method moves on and may
     * return null.
     */
    fun getStoredRawJson(context: Context, slugOrId: String, seasonNumber: Int, canonicalSlug: String? = null): String? {
        return try {
            // Check primary slug key
            val primaryFile = getCacheFile(context, slugOrId, seasonNumber)
            if (primaryFile.exists() && primaryFile.length() > 0L) {
                val raw = primaryFile.readText()
                if (raw.isNotBlank()) return raw
            }
            // Check canonical fallback slug key if available
            if (canonicalSlug != null && canonicalSlug.isNotBlank()) {
                val canonicalFile = getCacheFile(context, canonicalSlug, seasonNumber)
                if (canonicalFile.exists() && canonicalFile.length() > 0L) {
                    val raw = canonicalFile.readText()
                    if (raw.isNotBlank()) return raw
                }
            }
            // Fall back to the slug with its series prefix removed
            val safeSlug = normalizeSlug(slugOrId)
            if (safeSlug.startsWith("series_") || safeSlug.startsWith("series-") || safeSlug.startsWith("") || safeSlug.startsWith("")) {
                val cleanSafeSlug = safeSlug.removePrefix("series_").removePrefix("series-").removePrefix("").removePrefix("")
                val substringFile = File(context.cacheDir, "detail_season_${cleanSafeSlug}_${seasonNumber}.json")
                if (substringFile.exists() && substringFile.length() > 0L) {
                    val raw = substringFile.readText()
                    if (raw.isNotBlank()) return raw
                }
            }
            null
        } catch (e: Exception) {
            // Read failures are only logged as a warning, and the caller gets null as if nothing
            // were cached.
            Log.w(TAG, "Failed reading cached season JSON for $slugOrId${""}$seasonNumber: ${e.message}")
            null
        }
    }

    /**
     * Retrieves a parsed SeasonDetailResponse object from cache if present, using Moshi.
     */
    fun getCachedSeasonDetail(context: Context, slugOrId: String, seasonNumber: Int, canonicalSlug: String? = null): SeasonDetailResponse? {
        // Returns null when no cached JSON exists; a parse failure below is logged at error level
        // and also returns null.
        val json = getStoredRawJson(context, slugOrId, seasonNumber, canonicalSlug) ?: return null
        return try {
            // The adapter is taken from the shared NetworkClient Moshi instance on each call
            // instead of being held in a field.
            val adapter = NetworkClient.moshi.adapter(SeasonDetailResponse::class.java)
            adapter.fromJson(json)
        } catch (e: Exception) {
            Log.e(TAG, "Failed deserializing SeasonDetailResponse for $slugOrId${""}$seasonNumber: ${e.message}", e)
            null
        }
    }

    /**
     * Overload without an ETag; it forwards null, so any .etag file already stored for the key is
     * left as it is.
     */
    fun saveSeasonDetail(context: Context, slugOrId: String, seasonNumber: Int, rawJson: String, canonicalSlug: String? = null) {
        saveSeasonDetail(context, slugOrId, seasonNumber, rawJson, null, canonicalSlug)
    }

    /**
     * Saves the raw SeasonDetailResponse JSON content and associated ETag into local cache files.
     */
    fun saveSeasonDetail(
        context: Context,
        slugOrId: String,
        seasonNumber: Int,
        rawJson: String,
        etag: String? = null,
        canonicalSlug: String? = null
    ) {
        // Blank JSON is ignored, leaving any existing cache files untouched.
        if (rawJson.isBlank()) return
        try {
            val safeSlug = normalizeSlug(slugOrId)
            writeJsonToFile(context, safeSlug, seasonNumber, rawJson)
            // The ETag file is written only for a non-blank value; otherwise an older .etag file
            // under the same key stays in place.
            if (!etag.isNullOrBlank()) {
                writeEtagToFile(context, safeSlug, seasonNumber, etag)
            }

            // Save under the canonical key as well
            if (!canonicalSlug.isNullOrBlank()) {
                val canonicalSafeSlug = normalizeSlug(canonicalSlug)
                // The canonical copy is skipped when both slugs normalize to the same key, which
                // avoids writing the same file twice.
                if (canonicalSafeSlug != safeSlug) {
                    writeJsonToFile(context, canonicalSafeSlug, seasonNumber, rawJson)
                    if (!etag.isNullOrBlank()) {
                        writeEtagToFile(context, canonicalSafeSlug, seasonNumber, etag)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed saving season detail cache for $slugOrId${""}$seasonNumber: ${e.message}", e)
        }
    }

    /**
     * Serializes and saves a SeasonDetailResponse object.
     */
    fun saveSeasonDetail(context: Context, slugOrId: String, seasonNumber: Int, response: SeasonDetailResponse, canonicalSlug: String? = null) {
        try {
            val adapter = NetworkClient.moshi.adapter(SeasonDetailResponse::class.java)
            val json = adapter.toJson(response)
            // An explicit canonicalSlug wins; otherwise the response's own seriesSlug is used if
            // non-blank, and with neither the save writes only the primary key.
            val finalSlug = canonicalSlug ?: response.season?.seriesSlug?.takeIf { it.isNotBlank() }
            // The season number inside the response overrides the argument; called with 1 for a
            // response whose season says 2, the file is saved as _2.json.
            val finalSeason = response.season?.seasonNumber ?: seasonNumber
            saveSeasonDetail(context, slugOrId, finalSeason, json, null, finalSlug)
        } catch (e: Exception) {
            Log.e(TAG, "Failed serializing and saving SeasonDetailResponse for $slugOrId${""}$seasonNumber: ${e.message}", e)
        }
    }

    /**
     * The slug must already be normalized, because it is used in the file name as given. Writing
     * to .tmp and renaming means the final file is replaced in one step when the rename succeeds;
     * if the rename fails, the content is written straight to the target and the temporary file is
     * removed.
     */
    private fun writeJsonToFile(context: Context, safeSlug: String, seasonNumber: Int, content: String) {
        val finalFile = File(context.cacheDir, "detail_season_${safeSlug}_${seasonNumber}.json")
        val tmpFile = File(context.cacheDir, "detail_season_${safeSlug}_${seasonNumber}.json.tmp")
        tmpFile.writeText(content)
        // Write directly to the target if the rename fails
        if (!tmpFile.renameTo(finalFile)) {
            finalFile.writeText(content)
            tmpFile.delete()
        }
    }

    /**
     * Same temp-then-rename sequence as writeJsonToFile, applied to the .etag file.
     */
    private fun writeEtagToFile(context: Context, safeSlug: String, seasonNumber: Int, etag: String) {
        val finalEtagFile = File(context.cacheDir, "detail_season_${safeSlug}_${seasonNumber}.etag")
        val tmpEtagFile = File(context.cacheDir, "detail_season_${safeSlug}_${seasonNumber}.etag.tmp")
        tmpEtagFile.writeText(etag)
        if (!tmpEtagFile.renameTo(finalEtagFile)) {
            finalEtagFile.writeText(etag)
            tmpEtagFile.delete()
        }
    }

    /**
     * Deletes cached JSON files for the specified slug and season.
     */
    fun clearSeasonDetail(context: Context, slugOrId: String, seasonNumber: Int, canonicalSlug: String? = null) {
        // Only the JSON files for the primary and canonical keys are deleted; .etag files and the
        // prefix-stripped JSON key stay on disk, and a missing file is not an error.
        try {
            val primaryFile = getCacheFile(context, slugOrId, seasonNumber)
            primaryFile.delete()
            if (!canonicalSlug.isNullOrBlank()) {
                val canonicalFile = getCacheFile(context, canonicalSlug, seasonNumber)
                canonicalFile.delete()
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed clearing cache for $slugOrId${""}$seasonNumber: ${e.message}")
        }
    }
}

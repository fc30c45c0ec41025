/*
 * Keeps one raw JSON file and one ETag file per genre and page in the app cache directory, named
 * from a normalized genre key so differently written genres share files. Readers check existence
 * and non-zero length first and return null or false instead of throwing. getCachedPageResponse
 * parses the stored JSON with the shared Moshi instance. Writers go through a temp file and a
 * rename. getAllCachedPages and clearGenreCache walk pages upward from 1 and stop at the first
 * gap, so pages stored after a gap are never reached.
 */
package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.data.api.NetworkClient
import com.example.data.api.SeasonListResponse
import java.io.File
import java.util.Locale

object SeriesListCacheManager {
    private const val TAG = "SeriesListCache"

    /**
     * Null, empty or whitespace-only input maps to "all"; otherwise it trims, lowercases in the
     * root locale and turns inner spaces (not tabs) into hyphens, e.g. " Sci Fi " becomes
     * "sci-fi".
     */
    fun normalizeGenre(genre: String?): String {
        val raw = genre?.trim()?.lowercase(Locale.ROOT) ?: "all"
        if (raw.isBlank()) return "all"
        return raw.replace(" ", "-")
    }

    /**
     * Normalizing an already normalized genre returns it unchanged, so callers below can pass
     * safeGenre back in; the page number goes into the name as given.
     */
    fun getJsonFile(context: Context, genre: String, page: Int): File {
        val safeGenre = normalizeGenre(genre)
        return File(context.cacheDir, "series_${safeGenre}_page_$page.json")
    }

    fun getEtagFile(context: Context, genre: String, page: Int): File {
        val safeGenre = normalizeGenre(genre)
        return File(context.cacheDir, "series_${safeGenre}_page_$page.etag")
    }

    /**
     * A zero-length file counts as missing, and any exception while checking the file yields
     * false.
     */
    fun hasCachedPage(context: Context, genre: String, page: Int): Boolean {
        return try {
            val jsonFile = getJsonFile(context, genre, page)
            jsonFile.exists() && jsonFile.length() > 0L
        } catch (_: Exception) {
            false
        }
    }

    fun getStoredEtag(context: Context, genre: String, page: Int): String? {
        return try {
            val etagFile = getEtagFile(context, genre, page)
            if (etagFile.exists() && etagFile.length() > 0L) {
                // Trimming drops surrounding whitespace such as a trailing newline; a file holding
                // only blanks gives null.
                etagFile.readText().trim().takeIf { it.isNotBlank() }
            } else {
                null
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed reading stored ETag for series $genre page $page: ${e.message}")
            null
        }
    }

    fun getStoredRawJson(context: Context, genre: String, page: Int): String? {
        return try {
            val jsonFile = getJsonFile(context, genre, page)
            if (jsonFile.exists() && jsonFile.length() > 0L) {
                // Unlike the ETag, the JSON text is returned untrimmed.
                jsonFile.readText().takeIf { it.isNotBlank() }
            } else {
                null
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed reading raw cached JSON for series $genre page $page: ${e.message}")
            null
        }
    }

    fun getCachedPageResponse(context: Context, genre: String, page: Int): SeasonListResponse? {
        return try {
            val rawJson = getStoredRawJson(context, genre, page) ?: return null
            // Malformed JSON makes Moshi throw into the catch below, so callers get null just as
            // for a missing file.
            NetworkClient.moshi.adapter(SeasonListResponse::class.java).fromJson(rawJson)
        } catch (e: Exception) {
            Log.e(TAG, "Failed deserializing cached SeasonListResponse for $genre page $page: ${e.message}", e)
            null
        }
    }

    fun savePageCache(context: Context, genre: String, page: Int, rawJson: String, etag: String?) {
        try {
            val safeGenre = normalizeGenre(genre)
            // Write JSON through a temp file, then rename
            if (rawJson.isNotBlank()) {
                val jsonFile = getJsonFile(context, safeGenre, page)
                val jsonTmpFile = File(context.cacheDir, "series_${safeGenre}_page_${page}.json.tmp")
                jsonTmpFile.writeText(rawJson)
                // File.renameTo reports failure by returning false rather than throwing, hence the
                // direct write fallback.
                if (!jsonTmpFile.renameTo(jsonFile)) {
                    // If rename fails, write directly then remove temp
                    jsonFile.writeText(rawJson)
                    jsonTmpFile.delete()
                }
            }
            // Write ETag through a temp file, then rename
            if (!etag.isNullOrBlank()) {
                val etagFile = getEtagFile(context, safeGenre, page)
                val etagTmpFile = File(context.cacheDir, "series_${safeGenre}_page_${page}.etag.tmp")
                etagTmpFile.writeText(etag.trim())
                if (!etagTmpFile.renameTo(etagFile)) {
                    etagFile.writeText(etag.trim())
                    etagTmpFile.delete()
                }
            }
            Log.d(TAG, "Saved series cache for $safeGenre page $page (${rawJson.length} bytes, etag=$etag)")
        } catch (e: Exception) {
            // Errors are logged and swallowed; the JSON may already be saved when the ETag step
            // fails.
            Log.e(TAG, "Failed writing series cache for $genre page $page: ${e.message}", e)
        }
    }

    fun getAllCachedPages(context: Context, genre: String): List<Pair<Int, SeasonListResponse>> {
        val safeGenre = normalizeGenre(genre)
        val pages = mutableListOf<Pair<Int, SeasonListResponse>>()
        var currentPage = 1
        // The walk ends at the first page that is missing, unparseable or has empty results, e.g.
        // cached pages 1, 2 and 4 return only pages 1 and 2.
        while (true) {
            if (!hasCachedPage(context, safeGenre, currentPage)) break
            val response = getCachedPageResponse(context, safeGenre, currentPage) ?: break
            if (response.results.isNotEmpty()) {
                pages.add(currentPage to response)
            } else {
                break
            }
            currentPage++
        }
        return pages
    }

    fun clearGenreCache(context: Context, genre: String) {
        val safeGenre = normalizeGenre(genre)
        var page = 1
        while (true) {
            val jsonFile = getJsonFile(context, safeGenre, page)
            val etagFile = getEtagFile(context, safeGenre, page)
            // Stops only when both files of a page are absent, so a page with just an ETag file is
            // still deleted and the walk goes on; delete results are not checked.
            if (!jsonFile.exists() && !etagFile.exists()) {
                break
            }
            jsonFile.delete()
            etagFile.delete()
            page++
        }
    }
}

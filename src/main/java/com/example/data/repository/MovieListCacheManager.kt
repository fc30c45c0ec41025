/*
 * Keeps one JSON body file and one ETag text file per genre and page in the app cache directory,
 * both named from the normalized genre. savePageCache is the only writer. The read methods never
 * throw: missing, empty or blank files and any exception give null or false. getAllCachedPages and
 * clearGenreCache walk pages upward from 1 and stop at the first gap, so they only see contiguous
 * pages.
 */
package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.data.api.MovieListResponse
import com.example.data.api.NetworkClient
import java.io.File

/**
 * MovieListCacheManager:
 *
 * Manages caching of paginated movie list responses on disk.
 * Stores JSON bodies and ETag metadata in distinct file structures:
 * - movies_[genre]_page_[page].json
 * - movies_[genre]_page_[page].etag
 */
object MovieListCacheManager {
    private const val TAG = "MovieListCache"

    /**
     * Null, empty or whitespace-only input becomes "all". Other input is trimmed, lowercased and
     * has its spaces turned into hyphens, so " Science Fiction " becomes "science-fiction".
     * Running it again on that output gives the same value, so passing an already normalized genre
     * back in is harmless.
     */
    fun normalizeGenre(genre: String?): String {
        val normalized = genre?.trim()?.lowercase() ?: "all"
        return if (normalized.isBlank()) "all" else normalized.replace(" ", "-")
    }

    fun getJsonFile(context: Context, genre: String, page: Int): File {
        val safeGenre = normalizeGenre(genre)
        return File(context.cacheDir, "movies_${safeGenre}_page_$page.json")
    }

    fun getEtagFile(context: Context, genre: String, page: Int): File {
        val safeGenre = normalizeGenre(genre)
        return File(context.cacheDir, "movies_${safeGenre}_page_$page.etag")
    }

    fun hasCachedPage(context: Context, genre: String, page: Int): Boolean {
        return try {
            val jsonFile = getJsonFile(context, genre, page)
            // A zero-length file counts as not cached.
            jsonFile.exists() && jsonFile.length() > 0L
        } catch (e: Exception) {
            false
        }
    }

    fun getStoredEtag(context: Context, genre: String, page: Int): String? {
        return try {
            val etagFile = getEtagFile(context, genre, page)
            if (etagFile.exists() && etagFile.length() > 0L) {
                // The content is trimmed, and whitespace-only content is treated as no ETag.
                etagFile.readText().trim().takeIf { it.isNotBlank() }
            } else {
                null
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed reading stored ETag for $genre page $page: ${e.message}")
            null
        }
    }

    fun getStoredRawJson(context: Context, genre: String, page: Int): String? {
        return try {
            val jsonFile = getJsonFile(context, genre, page)
            if (jsonFile.exists() && jsonFile.length() > 0L) {
                jsonFile.readText().takeIf { it.isNotBlank() }
            } else {
                null
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed reading raw cached JSON for $genre page $page: ${e.message}")
            null
        }
    }

    fun getCachedPageResponse(context: Context, genre: String, page: Int): MovieListResponse? {
        return try {
            val rawJson = getStoredRawJson(context, genre, page) ?: return null
            // Parsing uses the shared Moshi instance from NetworkClient. A parse failure is caught
            // below and gives null.
            val adapter = NetworkClient.moshi.adapter(MovieListResponse::class.java)
            adapter.fromJson(rawJson)
        } catch (e: Exception) {
            Log.e(TAG, "Failed deserializing cached MovieListResponse for $genre page $page: ${e.message}", e)
            null
        }
    }

    /**
     * Save raw paginated JSON body and its ETag on disk, writing to a temporary
     * file first and renaming it into place.
     */
    fun savePageCache(context: Context, genre: String, page: Int, rawJson: String, etag: String?) {
        try {
            val safeGenre = normalizeGenre(genre)
            
            // 1. Save JSON via temporary file
            if (rawJson.isNotBlank()) {
                val jsonFile = getJsonFile(context, safeGenre, page)
                // The body is written to the .tmp name first and then renamed over the real file.
                // If the rename fails, it writes the real file directly and removes the temp file.
                val tmpJsonFile = File(context.cacheDir, "movies_${safeGenre}_page_$page.json.tmp")
                tmpJsonFile.writeText(rawJson)
                if (!tmpJsonFile.renameTo(jsonFile)) {
                    // Fallback
                    jsonFile.writeText(rawJson)
                    tmpJsonFile.delete()
                }
            }

            // 2. Save ETag via temporary file
            if (!etag.isNullOrBlank()) {
                val etagFile = getEtagFile(context, safeGenre, page)
                val tmpEtagFile = File(context.cacheDir, "movies_${safeGenre}_page_$page.etag.tmp")
                tmpEtagFile.writeText(etag.trim())
                if (!tmpEtagFile.renameTo(etagFile)) {
                    etagFile.writeText(etag.trim())
                    tmpEtagFile.delete()
                }
            }

            // The logged size is the string length, in characters, of the body.
            Log.d(TAG, "Saved movies cache for $safeGenre page $page (${rawJson.length} bytes, etag=$etag)")
        } catch (e: Exception) {
            Log.e(TAG, "Failed writing movies cache for $genre page $page: ${e.message}", e)
        }
    }

    fun getAllCachedPages(context: Context, genre: String): List<Pair<Int, MovieListResponse>> {
        val safeGenre = normalizeGenre(genre)
        val pages = mutableListOf<Pair<Int, MovieListResponse>>()
        var p = 1
        // Collection stops at the first page that is missing, fails to parse or has no results.
        // For example, with pages 1, 2 and 4 cached, only pages 1 and 2 are returned.
        while (hasCachedPage(context, safeGenre, p)) {
            val cachedRes = getCachedPageResponse(context, safeGenre, p)
            if (cachedRes == null || cachedRes.results.isEmpty()) break
            pages.add(p to cachedRes)
            p++
        }
        return pages
    }

    fun clearGenreCache(context: Context, genre: String) {
        val safeGenre = normalizeGenre(genre)
        var pageIndex = 1
        while (true) {
            val jsonFile = getJsonFile(context, safeGenre, pageIndex)
            val etagFile = getEtagFile(context, safeGenre, pageIndex)
            // Deletion stops at the first index where neither file exists, so any pages after a
            // gap stay on disk.
            if (!jsonFile.exists() && !etagFile.exists()) {
                break
            }
            jsonFile.delete()
            etagFile.delete()
            pageIndex++
        }
    }
}

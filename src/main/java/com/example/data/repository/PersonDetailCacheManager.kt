/*
 * Caches person detail responses as files in the app cache directory, with one JSON file and one
 * optional ETag file per normalized id. Saves write to a temporary file and then rename it,
 * falling back to a direct write. Reads return null for a missing, empty, blank or unreadable
 * file. Cached JSON is parsed with the shared Moshi instance and mapped into a Person with acting
 * credits and crew credits grouped by department.
 */
package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.data.api.NetworkClient
import com.example.data.api.PersonCreditItemDto
import com.example.data.api.PersonDetailResponse
import com.example.data.model.CreditItem
import com.example.data.model.Person
import java.io.File
import java.util.Locale

object PersonDetailCacheManager {
    private const val TAG = "PersonDetailCache"

    /**
     * Trims, strips one leading "p-" and then one leading "c-", and lowercases with the root
     * locale, so " p-42 " and "c-42" both become "42" and share one cache entry.
     */
    private fun normalizeId(id: String): String {
        return id.trim().removePrefix("p-").removePrefix("c-").lowercase(Locale.ROOT)
    }

    private fun getJsonFile(context: Context, id: String): File {
        val safeId = normalizeId(id)
        return File(context.cacheDir, "detail_person_${safeId}.json")
    }

    private fun getEtagFile(context: Context, id: String): File {
        val safeId = normalizeId(id)
        return File(context.cacheDir, "detail_person_${safeId}.etag")
    }

    /**
     * Returns the trimmed ETag. Null means the file is missing, empty, blank after trimming or
     * failed to read; read failures are only logged.
     */
    fun getStoredEtag(context: Context, id: String): String? {
        return try {
            val file = getEtagFile(context, id)
            if (file.exists() && file.length() > 0) {
                val tag = file.readText().trim()
                tag.ifBlank { null }
            } else {
                null
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed reading stored ETag: ${e.message}")
            null
        }
    }

    /**
     * Unlike the ETag, the JSON is returned untrimmed, but content that is only whitespace still
     * counts as absent.
     */
    fun getStoredRawJson(context: Context, id: String): String? {
        return try {
            val file = getJsonFile(context, id)
            if (file.exists() && file.length() > 0) {
                val raw = file.readText()
                raw.ifBlank { null }
            } else {
                null
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed reading raw cached JSON: ${e.message}")
            null
        }
    }

    /**
     * Null means there is no stored JSON or Moshi could not parse it; a parse failure is logged,
     * not thrown.
     */
    fun getCachedResponse(context: Context, id: String): PersonDetailResponse? {
        val rawJson = getStoredRawJson(context, id) ?: return null
        return try {
            val adapter = NetworkClient.moshi.adapter(PersonDetailResponse::class.java)
            adapter.fromJson(rawJson)
        } catch (e: Exception) {
            Log.e(TAG, "Failed parsing cached PersonDetailResponse for $id: ${e.message}", e)
            null
        }
    }

    /**
     * Passes the requested id on so that mapToPerson can fall back to it when the cached profile
     * has no id.
     */
    fun getCachedPerson(context: Context, id: String): Person? {
        val response = getCachedResponse(context, id) ?: return null
        return mapToPerson(response, id)
    }

    /**
     * Serializes the response and stores it through the raw-JSON overload without an ETag, so any
     * existing .etag file is left as it is.
     */
    fun savePersonDetail(context: Context, id: String, response: PersonDetailResponse) {
        try {
            val adapter = NetworkClient.moshi.adapter(PersonDetailResponse::class.java)
            val rawJson = adapter.toJson(response)
            savePersonDetail(context, id, rawJson)
        } catch (e: Exception) {
            Log.e(TAG, "Failed saving person detail: ${e.message}", e)
        }
    }

    fun savePersonDetail(context: Context, id: String, rawJson: String, etag: String? = null) {
        try {
            // Blank JSON is skipped entirely, so the earlier cached copy stays in place.
            if (rawJson.isBlank()) return
            val safeId = normalizeId(id)

            // 1. Write JSON
            val jsonFile = getJsonFile(context, safeId)
            // Writing to a .tmp file and then renaming it means readers see either the old file or
            // the complete new one whenever the rename succeeds.
            val tempJsonFile = File(context.cacheDir, "detail_person_${safeId}.json.tmp")
            tempJsonFile.writeText(rawJson)
            // If the rename fails, the target is written directly and the temp file is removed.
            if (!tempJsonFile.renameTo(jsonFile)) {
                jsonFile.writeText(rawJson)
                tempJsonFile.delete()
            }

            // 2. Write ETag
            if (!etag.isNullOrBlank()) {
                val etagFile = getEtagFile(context, safeId)
                val tempEtagFile = File(context.cacheDir, "detail_person_${safeId}.etag.tmp")
                tempEtagFile.writeText(etag)
                if (!tempEtagFile.renameTo(etagFile)) {
                    etagFile.writeText(etag)
                    tempEtagFile.delete()
                }
            }
        } catch (e: Exception) {
            // Any write failure is logged and swallowed, so callers get no sign that nothing was
            // cached.
            Log.e(TAG, "Failed writing person cache: ${e.message}", e)
        }
    }

    fun mapToPerson(response: PersonDetailResponse, originalRequestedId: String): Person {
        val profile = response.profile
        // Uses the profile id when present, otherwise the requested id. tmdbId falls back to that
        // value, so with no profile both fields equal the requested id.
        val actId = profile?.id?.toString() ?: originalRequestedId
        val tmdbId = profile?.tmdbId?.toString() ?: actId

        // Missing acting credits give an empty list rather than null.
        val actingItems = response.actingCredits?.items?.map { dto ->
            toCreditItem(dto)
        } ?: emptyList()
        
        val deptMap = mutableMapOf<String, List<CreditItem>>()
        response.departmentCredits.forEach { dto ->
            val items = dto.items.map { creditDto ->
                toCreditItem(creditDto)
            }
            // Departments with the same name overwrite each other, so the last one in the list
            // wins.
            deptMap[dto.name] = items
        }

        // totalCredits takes the larger of the reported total and the acting list size. For
        // example, a reported 3 with 5 acting items gives 5.
        return Person(
            id = actId,
            tmdbId = tmdbId,
            name = profile?.name ?: "Unknown",
            originalName = profile?.originalName ?: "",
            knownForDepartment = profile?.knownForDepartment ?: "Acting",
            birthday = profile?.birthday ?: "",
            deathday = profile?.deathday,
            placeOfBirth = profile?.placeOfBirth ?: "",
            popularity = profile?.popularity ?: 0.0,
            gender = profile?.gender ?: 2,
            genderLabel = profile?.genderLabel ?: "Male",
            biography = profile?.biography ?: "",
            profilePath = profile?.profilePhoto ?: "",
            totalCredits = maxOf(response.totalCredits, actingItems.size),
            actingCredits = actingItems,
            categorizedCrew = deptMap
        )
    }

    /**
     * Prefixes the id with "m-" for movies and "s-" otherwise, so movie id 10 becomes "m-10". role
     * and subTitle each fall back to the other, then to an empty string.
     */
    private fun toCreditItem(dto: PersonCreditItemDto): CreditItem {
        val prefix = if (dto.isMovie) "m-" else "s-"
        return CreditItem(
            id = "$prefix${dto.id}",
            title = dto.title,
            role = dto.role ?: dto.subTitle ?: "",
            subTitle = dto.subTitle ?: dto.role ?: "",
            year = dto.year ?: 2024,
            poster = dto.poster ?: "",
            isMovie = dto.isMovie,
            movieSlug = dto.slug ?: "",
            seriesSlug = dto.seriesSlug ?: "",
            seasonNumber = dto.seasonNumber ?: 1,
            voteAverage = dto.voteAverage ?: 8.0
        )
    }

    fun syncPersonCreditsToLocalDatabase(context: Context, response: PersonDetailResponse) {
    }
}

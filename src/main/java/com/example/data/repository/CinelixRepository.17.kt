package com.example.data.repository

import android.annotation.SuppressLint
import android.content.Context
import com.example.data.api.NetworkClient
import com.example.data.api.NetworkFeedItemDto
import com.example.data.api.PersonDetailResponse
import com.example.data.model.Episode
import com.example.data.model.Genre
import com.example.data.model.Movie
import com.example.data.model.Network
import com.example.data.model.Person
import com.example.data.model.Season
import com.example.data.model.Series
import com.squareup.moshi.JsonAdapter
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * State lives for the whole process and is shared by every caller; nothing here ever clears the
 * dynamic maps.
 */
object CinelixRepository {

    /**
     * While this is null, nothing is read from or written to the disk cache, and only the
     * in-memory maps are used.
     */
    @SuppressLint("StaticFieldLeak")
    var appContext: Context? = null

    private val dynamicMovies = mutableMapOf<String, Movie>()
    private val dynamicSeries = mutableMapOf<String, Series>()
    private val dynamicSeasons = mutableMapOf<String, Season>()
    private val dynamicPeople = mutableMapOf<String, Person>()

    /**
     * Maps a network feed item to a movie or season item and registers it in the dynamic caches.
     */
    private fun mapNetworkFeedItemDto(dto: NetworkFeedItemDto, network: Network): GenreMediaItem {
        // A blank backdrop, or one containing "None" in any case, falls back to the poster, and
        // then to "".
        val backdropStr = dto.backdrop?.takeIf { it.isNotBlank() && !it.contains("None", ignoreCase = true) } ?: (dto.poster ?: "")
        
        // Parse Dubbed Languages column
        val dubLangs = dto.dubbedLanguages?.takeIf { it.isNotBlank() }?.split("-", ",")?.map { it.trim() }?.filter { it.isNotBlank() } ?: listOf("Original")
        
        // Build genres with slugs from the supplied genre names
        val parsedGenres = if (dto.genres.isNotEmpty()) {
            dto.genres.map { gName ->
                val gSlug = gName.lowercase().replace("&", "").replace(" ", "-").replace("--", "-")
                Genre("g-$gSlug", gName, gSlug)
            }
        } else {
            // With no genre names, the item is filed under Action.
            listOf(Genre("g-action", "Action", "action"))
        }

        return if (dto.type.equals("season", ignoreCase = true)) {
            val slug = dto.seriesSlug?.takeIf { it.isNotBlank() } ?: "series-${dto.id}"
            val sNum = dto.seasonNumber ?: 1
            // A count of zero or less makes 1..epCount empty, so the season gets no episodes.
            val epCount = dto.episodeCount ?: 6

            // Generate mock episodes based on the exact episode count
            val parsedEpisodes = (1..epCount).map { eIdx ->
                val epName = dto.subTitle ?: "Season $sNum"
                Episode(
                    id = "$slug-s$sNum-e$eIdx",
                    episodeNumber = eIdx,
                    title = "Episode $eIdx",
                    durationMinutes = 45,
                    thumbnail = backdropStr,
                    overview = "Episode $eIdx of ${dto.title} $epName",
                    downloadLinks = createDownloadLinks("${dto.title} S${sNum}E$eIdx"),
                    streamingServers = createStreamingServers("${dto.title} S${sNum}E$eIdx")
                )
            }

            val seasonItem = Season(
                id = "$slug-s$sNum",
                seriesId = slug,
                seriesTitle = dto.title,
                seriesSlug = slug,
                seasonNumber = sNum,
                name = dto.subTitle?.takeIf { it.isNotBlank() } ?: "Season $sNum",
                year = dto.year ?: 2026,
                poster = dto.poster ?: "",
                overview = "Streaming exclusively on ${network.name}.",
                languages = dubLangs,
                episodes = parsedEpisodes,
                downloadLinks = createDownloadLinks("${dto.title} ${dto.subTitle ?: "Season $sNum"}"),
                reviews = defaultReviews,
                networkId = network.id,
                genres = parsedGenres,
                rating = dto.rating ?: 0.0,
                tmdbId = dto.tmdbId ?: dto.id,
                backdrop = backdropStr,
                networkOnly = true,
                isDynamic = true
            )
            
            val existingSeries = dynamicSeries[slug]
            val mergedSeasons = if (existingSeries != null) {
                // A season number already held is replaced by the new one. Other seasons are kept
                // and sorted, so refetching a season never duplicates it.
                val others = existingSeries.seasons.filter { it.seasonNumber != seasonItem.seasonNumber }
                (others + seasonItem).sortedBy { it.seasonNumber }
            } else {
                listOf(seasonItem)
            }

            // The series is rebuilt from the latest DTO each time. Its title, poster and year
            // follow whichever season was mapped last.
            val parentSeries = Series(
                id = slug,
                slug = slug,
                title = dto.title,
                year = dto.year ?: 2026,
                rating = dto.rating ?: 7.5,
                popularity = 200,
                description = seasonItem.overview,
                poster = dto.poster ?: "",
                backdrop = backdropStr,
                genres = parsedGenres,
                seasons = mergedSeasons
            )
            dynamicSeries[slug] = parentSeries
            // A season's numeric id resolves to its parent series as well as to the season itself.
            dynamicSeries[dto.id.toString()] = parentSeries
            dynamicSeasons[seasonItem.id] = seasonItem
            dynamicSeasons[dto.id.toString()] = seasonItem
            dynamicSeasons[slug + "-s$sNum"] = seasonItem
            GenreMediaItem.SeasonItem(seasonItem)
        } else {
            val slug = dto.slug?.takeIf { it.isNotBlank() } ?: "movie-${dto.id}"
            val movie = Movie(
                id = slug,
                slug = slug,
                title = dto.title,
                year = dto.year ?: 2026,
                rating = dto.rating ?: 0.0,
                popularity = 100,
                runtime = dto.runtime?.takeIf { it.isNotBlank() } ?: "2h",
                description = "Streaming exclusively on ${network.name}.",
                poster = dto.poster ?: "",
                backdrop = backdropStr,
                genres = parsedGenres,
                languages = dubLangs,
                downloadLinks = createDownloadLinks(dto.title),
                streamingServers = createStreamingServers(dto.title),
                reviews = defaultReviews,
                networkId = network.id,
                tmdbId = dto.tmdbId ?: dto.id
            )
            dynamicMovies[movie.id] = movie
            // Registered under both the slug and the numeric id, so either form of link finds the
            // movie.
            dynamicMovies[dto.id.toString()] = movie
            GenreMediaItem.MovieItem(movie)
        }
    }

    /**
     * Fetches a person's details using the stored ETag, falling back to cached or built-in data.
     */
    suspend fun fetchPersonDetail(personId: String, forceRefresh: Boolean = false): Result<Person> {
        val originalPersonId = personId
        
        // Strip the p-/c- prefixes to get the id sent to the API
        val numericMappedId = personId.trim().removePrefix("p-").removePrefix("c-")
            .takeIf { it.isNotBlank() } ?: "64295"

        val context = appContext

        return try {
            // Stored ETag for a conditional request
            val savedEtag = if (!forceRefresh && context != null) {
                // Success writes under both ids, so either key may hold the ETag. The numeric key
                // is tried first.
                PersonDetailCacheManager.getStoredEtag(context, numericMappedId) ?: PersonDetailCacheManager.getStoredEtag(context, originalPersonId)
            } else {
                null
            }

            var responseObj: Response<ResponseBody>? = null
            try {
                responseObj = NetworkClient.apiService.getPersonDetail(numericMappedId, savedEtag)
            } catch (networkErr: Exception) {
                android.util.Log.w("CinelixApi", "getPersonDetail API failed: ${networkErr.message}")
                // For other ids the error goes to the outer catch, which tries memory and then
                // fails. For the built-in ids, responseObj stays null and the built-in payload
                // below is served.
                if (numericMappedId != "64295" && numericMappedId != "3385" && !numericMappedId.contains("alan", ignoreCase = true)) {
                    throw networkErr
                }
            }

            // Smart offline fallback sync
            if (responseObj == null) {
                val fallbackResponse = getAlanRitchsonFallback()
                val capturedPerson = PersonDetailCacheManager.mapToPerson(fallbackResponse, originalPersonId)
                if (context != null) {
                    // Saved without an ETag, so the next request is unconditional. Saving under
                    // both ids lets later offline and 304 reads find it.
                    PersonDetailCacheManager.savePersonDetail(context, originalPersonId, fallbackResponse)
                    PersonDetailCacheManager.savePersonDetail(context, numericMappedId, fallbackResponse)
                    PersonDetailCacheManager.syncPersonCreditsToLocalDatabase(context, fallbackResponse)
                }
                
                dynamicPeople[capturedPerson.id] = capturedPerson
                dynamicPeople[capturedPerson.tmdbId] = capturedPerson
                dynamicPeople[originalPersonId] = capturedPerson
                dynamicPeople[numericMappedId] = capturedPerson
                return Result.success(capturedPerson)
            }

            val statusCode = responseObj.code()
            val newEtag = responseObj.headers()["ETag"] ?: responseObj.headers()["etag"]

            // A 304 has no body, so the person comes from the disk cache, then memory. If neither
            // holds it, the call fails.
            if (statusCode == 304) {
                android.util.Log.d("CinelixApi", "HTTP 304 Not Modified for person $numericMappedId. Showing from store database.")
                val cachedPerson = if (context != null) {
                    PersonDetailCacheManager.getCachedPerson(context, numericMappedId) ?: PersonDetailCacheManager.getCachedPerson(context, originalPersonId)
                } else {
                    null
                }
                if (cachedPerson != null) {
                    return Result.success(cachedPerson)
                }
                val tmdbInMemory = getPerson(originalPersonId) ?: getPerson(numericMappedId)
                if (tmdbInMemory != null) {
                    return Result.success(tmdbInMemory)
                }
                return Result.failure(Exception("HTTP 304 Not Modified but local cache missing"))
            } else if (responseObj.isSuccessful) {
                // The body can be read only once. The same string is both parsed and stored.
                val contentStr = responseObj.body()?.string()
                if (!contentStr.isNullOrBlank()) {
                    val adapter: JsonAdapter<PersonDetailResponse> = NetworkClient.moshi.adapter(PersonDetailResponse::class.java)
                    val parsed = adapter.fromJson(contentStr)

                    if (parsed == null) {
                        // Thrown so the outer catch can still serve a cached or built-in person.
                        throw IllegalStateException("Failed to parse PersonDetailResponse JSON")
                    }

                    if (context != null) {
                        // Save successful server payload & ETag
                        PersonDetailCacheManager.savePersonDetail(context, originalPersonId, contentStr, newEtag)
                        // Skips a second identical write when no prefix was stripped.
                        if (numericMappedId != originalPersonId) {
                            PersonDetailCacheManager.savePersonDetail(context, numericMappedId, contentStr, newEtag)
                        }
                        
                        // Sync credits to the local database
                        PersonDetailCacheManager.syncPersonCreditsToLocalDatabase(context, parsed)
                    }

                    val mappedPerson = PersonDetailCacheManager.mapToPerson(parsed, originalPersonId)
                    
                    // Register active session objects for detail lookups
                    dynamicPeople[mappedPerson.id] = mappedPerson
                    dynamicPeople[mappedPerson.tmdbId] = mappedPerson
                    dynamicPeople[originalPersonId] = mappedPerson
                    dynamicPeople[numericMappedId] = mappedPerson

                    return Result.success(mappedPerson)
                } else {
                    return Result.failure(IllegalStateException("HTTP 200 with empty body"))
                }
            } else {
                // Non-2xx codes other than 304 fail directly and skip the cache fallbacks that
                // exceptions get.
                return Result.failure(Exception("HTTP ${responseObj.code()} ${responseObj.message()}"))
            }
        } catch (e: Exception) {
            android.util.Log.e("CinelixApi", "Failed to fetch person detail: ${e.message}", e)
            // On errors/offline, check cached people
            val cached = getPerson(originalPersonId) ?: getPerson(numericMappedId)
            if (cached != null) {
                return Result.success(cached)
            }
            // Built-in fallback for the default person ids
            if (numericMappedId == "64295" || numericMappedId == "3385" || numericMappedId.contains("alan", ignoreCase = true)) {
                val fallbackResponse = getAlanRitchsonFallback()
                val capturedPerson = PersonDetailCacheManager.mapToPerson(fallbackResponse, originalPersonId)
                if (context != null) {
                    PersonDetailCacheManager.savePersonDetail(context, originalPersonId, fallbackResponse)
                    PersonDetailCacheManager.savePersonDetail(context, numericMappedId, fallbackResponse)
                    PersonDetailCacheManager.syncPersonCreditsToLocalDatabase(context, fallbackResponse)
                }
                
                dynamicPeople[originalPersonId] = capturedPerson
                dynamicPeople[capturedPerson.id] = capturedPerson
                dynamicPeople[capturedPerson.tmdbId] = capturedPerson
                return Result.success(capturedPerson)
            }
            return Result.failure(e)
        }
    }

    /**
     * Converts JSON PersonDetailResponse to Cinelix Person Object.
     */
    private fun mapPersonDetailResponse(response: PersonDetailResponse, originalRequestedId: String): Person {
        return PersonDetailCacheManager.mapToPerson(response, originalRequestedId)
    }
}

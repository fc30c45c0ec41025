package com.example.data.repository

import android.util.Log
import com.example.data.api.NetworkClient
import com.example.data.api.SeasonDetailResponse
import com.example.data.api.SeasonDownloadsResponse
import com.example.data.api.SeasonWatchResponse
import com.example.data.model.AvailableSeason
import com.example.data.model.CastMember
import com.example.data.model.Genre
import com.example.data.model.Review
import com.example.data.model.Season
import com.example.data.model.Series
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object CinelixRepository {
    // Dynamic registries for loaded season/series from API
    private val dynamicSeasons = java.util.Collections.synchronizedMap(mutableMapOf<String, Season>())
    private val dynamicSeries = java.util.Collections.synchronizedMap(mutableMapOf<String, Series>())

    /**
     * Fetch streaming sources for a season of a series.
     * Accepts a plain series slug or an id prefixed with "series-" or "s-".
     */
    suspend fun fetchSeasonWatch(seriesSlugOrId: String, seasonNumber: Int, episodeId: Long?): Result<SeasonWatchResponse> {
        return try {
            val seriesTitle = getSeries(seriesSlugOrId)
            // When getSeries finds nothing, the slug comes from the argument itself, e.g. "s-dark"
            // or "series-dark" both become "dark".
            var seriesSlug = seriesTitle?.slug ?: ""
            if (seriesSlug.isBlank()) {
                seriesSlug = if (seriesSlugOrId.startsWith("series-")) {
                    seriesSlugOrId.removePrefix("series-")
                } else if (seriesSlugOrId.startsWith("s-")) {
                    seriesSlugOrId.removePrefix("s-")
                } else {
                    seriesSlugOrId
                }
            }
            // The API addresses seasons by slug, e.g. season 3 becomes "season-3".
            val seasonSlug = "season-$seasonNumber"
            val response = NetworkClient.apiService.getSeasonWatch(seriesSlug, seasonSlug, episodeId)
            Result.success(response)
        } catch (e: Exception) {
            Log.e("CinelixApi", "Failed to fetch season watch streams: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Fetch download links for a specific season
     */
    suspend fun fetchSeasonDownloads(
        seasonIdOrSlug: String,
        seriesSlugOrId: String? = null,
        seasonNumber: Int? = null
    ): Result<SeasonDownloadsResponse> {
        return try {
            // Resolve a numeric season id, from the dynamic registry when a slug is given.
            val numericId = if (seasonIdOrSlug.all { it.isDigit() }) {
                seasonIdOrSlug
            } else {
                val cached = dynamicSeasons[seasonIdOrSlug]
                    ?: if (seriesSlugOrId != null && seasonNumber != null) getSeason(seriesSlugOrId, seasonNumber) else null
                // When the slug is not cached and no series and number are given to look it up,
                // the request goes out for id "1" instead of failing.
                cached?.numericId?.toString() ?: "1" // Fallback id
            }
            val response = NetworkClient.apiService.getSeasonDownloads(numericId)
            Result.success(response)
        } catch (e: Exception) {
            Log.e("CinelixApi", "Failed to fetch season downloads: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Parses a [SeasonDetailResponse] DTO into our domain models,
     * registers the season and series in the repository dynamic caches,
     * and returns a fully populated [SeasonDetailResult].
     */
    fun processSeasonDetailResponse(response: SeasonDetailResponse, isFromCache: Boolean = false): SeasonDetailResult {
        // Unlike the fetch methods, this throws rather than returning a Result, so callers must
        // catch it.
        val dto = response.season ?: throw IllegalStateException("Season data missing in response")

        // A blank backdrop, or one containing "None", falls back to the poster, then to "".
        val backdrop = dto.backdrop?.takeIf { it.isNotBlank() && !it.contains("None", ignoreCase = true) }
            ?: dto.poster ?: ""

        val languages = if (!dto.dubbedLanguages.isNullOrBlank()) {
            // Splits on both separators, e.g. "Hindi-English, Tamil" gives [Hindi, English,
            // Tamil].
            dto.dubbedLanguages.split("-", ",").map { it.trim() }.filter { it.isNotBlank() }
        } else {
            listOf("English", "Hindi")
        }

        val genres = dto.genres.map { g ->
            Genre(id = "g-${g.slug}", name = g.name, slug = g.slug)
        }

        // Map cast
        val mappedCast = response.cast.map { c ->
            val cId = c.tmdbId?.takeIf { it > 0 }?.toString()
                ?: c.personId?.takeIf { it > 0 }?.toString()
                ?: c.id?.takeIf { it > 0 }?.toString()
                ?: c.name
            CastMember(id = cId, name = c.name, role = c.character, imageUrl = c.profilePath ?: "", profileId = cId)
        }

        // Map reviews
        val mappedReviews = response.reviews.map { r ->
            Review(
                id = "api-rev-${r.id}",
                authorName = r.userName?.takeIf { it.isNotBlank() } ?: "Series Enthusiast",
                authorInitial = r.userInitial?.takeIf { it.isNotBlank() }
                    ?: r.userName?.firstOrNull()?.toString()?.uppercase() ?: "S",
                date = formatReviewDate(r.created),
                content = r.review
            )
        }

        // Map episodes
        val mappedEpisodes = mapSeasonEpisodes(response.episodes, dto.name, backdrop)

        // Map adjacent available seasons
        val mappedAvailableSeasons = dto.availableSeasons.map { avail ->
            AvailableSeason(
                id = avail.id,
                seasonNumber = avail.seasonNumber,
                name = avail.name?.takeIf { it.isNotBlank() } ?: "Season ${avail.seasonNumber}",
                airDate = avail.airDate
            )
        }

        // Map similar seasons
        val mappedSimilarSeasons = response.similarSeasons.map { sim ->
            val simGenres = sim.genres.map { sgName ->
                val sgSlug = sgName.lowercase().replace("&", "").replace(" ", "-").replace("--", "-")
                Genre(id = "g-$sgSlug", name = sgName, slug = sgSlug)
            }
            // Ids follow "<seriesSlug>-s<seasonNumber>", e.g. "dark-s2", matching the main season
            // key.
            Season(
                id = "${sim.seriesSlug}-s${sim.seasonNumber}",
                numericId = sim.id,
                seriesId = sim.seriesSlug,
                seriesSlug = sim.seriesSlug,
                seriesTitle = sim.seriesTitle,
                seasonNumber = sim.seasonNumber,
                title = sim.name,
                year = sim.syear ?: 2026,
                posterUrl = sim.poster ?: "",
                overview = "Stream ${sim.seriesTitle} online on Cinelix.",
                genres = simGenres,
                rating = sim.voteAverage ?: 8.0,
                backdropUrl = sim.backdrop ?: ""
            )
        }

        // Map main season
        val seasonId = "${dto.seriesSlug}-s${dto.seasonNumber}"
        val mainSeason = Season(
            id = seasonId,
            numericId = dto.id,
            seriesId = dto.seriesSlug,
            seriesSlug = dto.seriesSlug,
            seriesTitle = dto.seriesTitle,
            seasonNumber = dto.seasonNumber,
            title = dto.name?.takeIf { it.isNotBlank() } ?: "Season ${dto.seasonNumber}",
            year = dto.syear ?: 2026,
            posterUrl = dto.poster ?: "",
            overview = dto.overview?.takeIf { it.isNotBlank() } ?: dto.seriesOverview ?: "Stream ${dto.seriesTitle} online on Cinelix.",
            dubbedLanguages = languages,
            episodes = mappedEpisodes,
            cast = mappedCast,
            reviews = mappedReviews,
            genres = genres,
            rating = dto.voteAverage ?: 7.5,
            backdropUrl = backdrop,
            seriesOverview = dto.seriesOverview ?: "",
            availableSeasons = mappedAvailableSeasons,
            hasWatchLinks = response.hasWatchLinks,
            hasDownloadLinks = response.hasDownloadLinks
        )

        // Build parent series mapping
        val series = Series(
            id = dto.seriesSlug,
            slug = dto.seriesSlug,
            title = dto.seriesTitle,
            year = dto.syear ?: 2026,
            rating = dto.voteAverage ?: 7.5,
            runtime = 450, // Fallback runtime
            description = dto.seriesOverview ?: mainSeason.overview,
            posterUrl = dto.poster ?: "",
            backdropUrl = backdrop,
            genres = genres,
            seasons = listOf(mainSeason)
        )

        // Register in dynamic maps for any dependent loads
        dynamicSeasons[mainSeason.id] = mainSeason
        // Registering under the numeric id as well lets a later lookup by either the slug id or
        // the numeric id reach the same season.
        dynamicSeasons[mainSeason.numericId.toString()] = mainSeason
        dynamicSeasons["${mainSeason.seriesSlug}-s${mainSeason.seasonNumber}"] = mainSeason
        dynamicSeries[series.id] = series
        dynamicSeries[series.slug] = series

        return SeasonDetailResult(
            season = mainSeason,
            series = series,
            episodes = mappedEpisodes,
            cast = mappedCast,
            similarSeasons = mappedSimilarSeasons,
            reviews = mappedReviews,
            availableSeasons = mappedAvailableSeasons,
            availableQualities = response.availableQualities,
            rawResponse = response,
            isFromCache = isFromCache
        )
    }

    fun isUpcomingAirDate(airDate: String?): Boolean {
        if (airDate.isNullOrBlank()) return false
        // Placeholder values count as "not upcoming" rather than as parse failures.
        val placeholders = listOf("null", "none", "tba", "unassigned")
        val normalized = airDate.trim()
        if (placeholders.any { normalized.equals(it, ignoreCase = true) }) return false

        return try {
            // Keeps only the date part, e.g. "2025-03-01T10:00:00" becomes "2025-03-01".
            val dateStr = if (normalized.length >= 10) normalized.substring(0, 10) else normalized
            val patterns = listOf("yyyy-MM-dd", "yyyy/MM/dd", "dd-MM-yyyy")
            var targetDate: Date? = null
            for (pattern in patterns) {
                try {
                    val sdf = SimpleDateFormat(pattern, Locale.US)
                    // Strict parsing rejects out-of-range values such as month 13 instead of
                    // rolling them into the next year.
                    sdf.isLenient = false
                    targetDate = sdf.parse(dateStr)
                    // The first pattern that parses wins; the rest are not tried.
                    if (targetDate != null) break
                } catch (_: Exception) {}
            }
            if (targetDate == null) return false

            // Today is taken at local midnight, so a date equal to today is not after it and
            // returns false; only strictly later dates count as upcoming.
            val today = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.time
            targetDate.after(today)
        } catch (e: Exception) {
            false
        }
    }
}

package com.example.data.repository

import com.example.data.api.SeasonListItemDto
import com.example.data.local.toSeasonEntity
import com.example.data.model.Episode
import com.example.data.model.Season
import com.example.data.model.Series
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

object CinelixRepository {

    var appContext: android.content.Context? = null

    private val dynamicSeries = mutableMapOf<String, Series>()
    private val dynamicSeasons = mutableMapOf<String, Season>()

    /**
     * Looks in cached pages first, then in the database. Returns null with no context, with
     * nothing stored, or after logging an exception.
     */
    fun getCachedSeasonsData(context: android.content.Context?, genre: String): CachedSeasonsData? {
        val actualContext = context ?: appContext ?: return null
        val gSlug = if (genre.isBlank() || genre.equals("all", ignoreCase = true)) "all" else genre.trim().lowercase()

        try {
            val cachedPages = SeriesListCacheManager.getAllCachedPages(actualContext, genre)
            if (cachedPages.isNotEmpty()) {
                // Pages can repeat a season; distinctBy keeps the first occurrence of each id.
                val cachedSeasons = cachedPages.flatMap { it.second.results.map { item -> mapSeasonListItemDto(item) } }.distinctBy { it.id }

                val filteredSeasons = cachedSeasons
                try {
                    val db = com.example.data.local.AppDatabase.getDatabase(actualContext)
                    // Mirrors the cached pages into the database for the fallback below; a failed
                    // write is ignored so the cached result is still returned.
                    db.seasonDao().insertOrUpdateSeasonsBlocking(cachedPages.flatMap { it.second.results }.map { it.toSeasonEntity(gSlug) })
                } catch (_: Exception) {}

                val lastPageResponse = cachedPages.last().second
                val firstPageResponse = cachedPages.first().second
                val derivedGenres = extractSeasonGenres(filteredSeasons)
                return CachedSeasonsData(
                    seasons = filteredSeasons,
                    genres = derivedGenres,
                    maxCachedPage = cachedPages.last().first,
                    hasMore = !lastPageResponse.next.isNullOrBlank(),
                    count = firstPageResponse.count ?: filteredSeasons.size
                )
            }

            // Used only when no cached pages exist; paging is unknown, so it reports a single page
            // with no more to load.
            val cachedSeasons = com.example.data.local.AppDatabase.getDatabase(actualContext).seasonDao().getSeasonsByGenreBlocking(gSlug)
            if (cachedSeasons.isNotEmpty()) {
                val mapped = cachedSeasons.map { it.toSeason() }
                return CachedSeasonsData(
                    seasons = mapped,
                    genres = extractSeasonGenres(mapped),
                    maxCachedPage = 1,
                    hasMore = false,
                    count = mapped.size
                )
            }
        } catch (e: Exception) {
            android.util.Log.w("CinelixApi", "Error in getCachedSeasonsData: ${e.message}")
        }
        return null
    }

    fun getSeasonsPage1Flow(
        context: android.content.Context? = appContext,
        genre: String = "all",
        forceRefresh: Boolean = false
    ): kotlinx.coroutines.flow.Flow<SeasonListFeedResult> = kotlinx.coroutines.flow.flow {
        val effectiveContext = context ?: appContext
        val gSlug = if (genre.isBlank() || genre.equals("all", ignoreCase = true)) "all" else genre.trim().lowercase()

        // With forceRefresh, or when nothing is cached, the flow completes without emitting.
        if (!forceRefresh) {
            val cached = getCachedSeasonsData(effectiveContext, gSlug)
            if (cached != null) {
                emit(SeasonListFeedResult(result = cached, message = "Loaded from cache"))
            }
        }
    }.flowOn(Dispatchers.IO)

    suspend fun fetchSeasonsPage(
        context: android.content.Context? = appContext,
        page: Int,
        genre: String = "all"
    ): Result<SeasonsPageResult> = withContext(Dispatchers.IO) {
        val effectiveContext = context ?: appContext
        val gSlug = if (genre.isBlank() || genre.equals("all", ignoreCase = true)) "all" else genre.trim().lowercase()

        if (effectiveContext != null) {
            val cachedWrapper = SeriesListCacheManager.getCachedSeasonList(effectiveContext, page, genre)
            if (cachedWrapper != null) {
                val mapped = cachedWrapper.results.map { item -> mapSeasonListItemDto(item) }
                val pageResult = SeasonsPageResult(
                    seasons = mapped,
                    count = cachedWrapper.count ?: mapped.size,
                    page = page,
                    maxCachedPage = page,
                    hasMore = !cachedWrapper.next.isNullOrBlank(),
                    genres = extractSeasonGenres(mapped)
                )
                return@withContext Result.success(pageResult)
            } else {
                try {
                    val cachedEntities = com.example.data.local.AppDatabase.getDatabase(effectiveContext).seasonDao().getSeasonsByGenreBlocking(gSlug)
                    // The page number is ignored here; every page gets the whole stored list for
                    // the genre, so hasMore is false.
                    val mapped = cachedEntities.distinctBy { it.id }.map { it.toSeason() }
                    val pageResult = SeasonsPageResult(
                        seasons = mapped,
                        count = cachedEntities.size,
                        page = page,
                        maxCachedPage = 1,
                        hasMore = false,
                        genres = extractSeasonGenres(mapped)
                    )
                    return@withContext Result.success(pageResult)
                } catch (_: Exception) {}
            }
        }

        // Reached when there is no context or the database read threw.
        Result.failure(Exception("No cached data available"))
    }

    suspend fun fetchSeasonsList(page: Int = 1, genre: String? = null): Result<SeasonsPageResult> {
        return fetchSeasonsPage(appContext, page, genre ?: "all")
    }

    internal fun mapSeasonListItemDto(dto: SeasonListItemDto): Season {
        // A blank backdrop or one containing "None" falls back to the poster URL, or to "" when
        // there is none.
        val dynamicBackdrop = if (dto.backdrop.isNullOrBlank() || dto.backdrop.contains("None", ignoreCase = true)) {
            dto.poster ?: ""
        } else {
            dto.backdrop
        }
        
        val dynamicLanguages = if (dto.dubbedLanguages.isNullOrBlank()) {
            listOf("Original")
        } else {
            // Example: "Hindi-English, Tamil" becomes [Hindi, English, Tamil].
            dto.dubbedLanguages.split("-", ",").map { it.trim() }.filter { it.isNotBlank() }
        }

        val mappedGenres = if (dto.genres.isNotEmpty()) {
            dto.genres.map { g ->
                val s = g.lowercase().replace("&", "").replace(" ", "-").replace("--", "-")
                com.example.data.model.Genre("g-$s", g, s)
            }
        } else {
            // Picks two fallback genres from the id, skipping index 0; allGenres needs at least
            // two entries or the modulo divides by zero. With 10 genres and id 7: 7 % 9 + 1 = 8
            // and (7 + 3) % 9 + 1 = 2. Negative ids count as 0.
            val g1 = allGenres[(dto.id.toInt().coerceAtLeast(0) % (allGenres.size - 1)) + 1]
            val g2 = allGenres[((dto.id.toInt().coerceAtLeast(0) + 3) % (allGenres.size - 1)) + 1]
            // Both picks can land on the same genre, for example with 4 genres, where (id + 3) % 3
            // equals id % 3, so duplicates are dropped.
            listOf(g1, g2).distinctBy { it.slug }
        }

        val effectiveSeriesSlug = dto.seriesSlug?.takeIf { it.isNotBlank() } ?: "series-${dto.seriesId ?: dto.id}"

        // Every season gets six placeholder episodes of 45 minutes each.
        val dynamicEpisodes = (1..6).map { epNum ->
            Episode(
                id = "$effectiveSeriesSlug-s${dto.seasonNumber}-e$epNum",
                number = epNum,
                title = "Episode $epNum",
                runtime = 45,
                imageUrl = dynamicBackdrop,
                overview = "Episode $epNum of ${dto.seriesTitle} Season ${dto.seasonNumber}",
                links = createDownloadLinks("${dto.seriesTitle} S${dto.seasonNumber}E$epNum"),
                servers = createStreamingServers("${dto.seriesTitle} S${dto.seasonNumber}E$epNum")
            )
        }

        val dynamicSeason = Season(
            id = "$effectiveSeriesSlug-s${dto.seasonNumber}",
            seriesId = effectiveSeriesSlug,
            seriesTitle = dto.seriesTitle,
            seriesSlug = effectiveSeriesSlug,
            seasonNumber = dto.seasonNumber,
            name = dto.name?.takeIf { it.isNotBlank() } ?: "Season ${dto.seasonNumber}",
            year = dto.syear ?: 2026,
            posterUrl = dto.poster ?: "",
            overview = dto.overview?.takeIf { it.isNotBlank() } ?: "Stream ${dto.seriesTitle} Season ${dto.seasonNumber} online on Cinelix.",
            languages = dynamicLanguages,
            episodes = dynamicEpisodes,
            downloadLinks = createDownloadLinks("${dto.seriesTitle} Season ${dto.seasonNumber}"),
            reviews = defaultReviews,
            rating = dto.voteAverage ?: 0.0,
            genres = mappedGenres
        )

        val existingSeries = dynamicSeries[effectiveSeriesSlug]
        val updatedSeasons = if (existingSeries != null) {
            // A season with the same number is replaced rather than added, and the list stays
            // ordered by season number.
            val filteredSeasons = existingSeries.seasons.filter { it.seasonNumber != dynamicSeason.seasonNumber }
            (filteredSeasons + dynamicSeason).sortedBy { it.seasonNumber }
        } else {
            listOf(dynamicSeason)
        }

        val synthesizedSeries = Series(
            id = effectiveSeriesSlug,
            slug = effectiveSeriesSlug,
            title = dto.seriesTitle,
            year = dto.syear ?: 2026,
            rating = dto.voteAverage ?: 7.5,
            views = 200,
            overview = dynamicSeason.overview,
            posterUrl = dto.poster ?: "",
            backdropUrl = dynamicBackdrop,
            genres = mappedGenres,
            seasons = updatedSeasons
        )

        // Register the series and season under every key they may be looked up by
        dynamicSeries[effectiveSeriesSlug] = synthesizedSeries
        if (dto.seriesId != null) {
            dynamicSeries[dto.seriesId.toString()] = synthesizedSeries
        }
        dynamicSeries[dto.id.toString()] = synthesizedSeries
        dynamicSeasons[dynamicSeason.id] = dynamicSeason
        dynamicSeasons[dto.id.toString()] = dynamicSeason
        dynamicSeasons["$effectiveSeriesSlug-s${dto.seasonNumber}"] = dynamicSeason

        return dynamicSeason
    }

}

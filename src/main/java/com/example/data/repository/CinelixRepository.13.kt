package com.example.data.repository

import android.content.Context
import com.example.data.api.ApiReviewDto
import com.example.data.api.MovieDetailsDto
import com.example.data.api.SeasonEpisodeDto
import com.example.data.local.AppDatabase
import com.example.data.local.SeasonEntity
import com.example.data.model.CastMember
import com.example.data.model.DownloadLink
import com.example.data.model.Episode
import com.example.data.model.Genre
import com.example.data.model.Movie
import com.example.data.model.Review
import com.example.data.model.Season
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

object CinelixRepository {
    /**
     * Stays null until assigned; the public calls fall back to it when no context is passed.
     */
    private var appContext: Context? = null

    private fun mapMovieDetailsDto(dto: MovieDetailsDto, apiReviews: List<ApiReviewDto>): Movie {
        // A blank backdrop, or one containing "None" in any case, counts as missing and falls back
        // to the poster, then to an empty string.
        val cleanBackdrop = if (!dto.backdrop.isNullOrBlank() && !dto.backdrop.contains("None", ignoreCase = true)) {
            dto.backdrop
        } else {
            dto.poster ?: ""
        }

        val langList = if (!dto.dubbedLanguages.isNullOrBlank()) {
            // Splits on both "-" and ",", so "Hindi-English, Tamil" gives three languages. Blank
            // pieces are dropped.
            dto.dubbedLanguages.split("-", ",").map { it.trim() }.filter { it.isNotBlank() }
        } else {
            listOf("Original")
        }

        // Fallback needs allGenres.size >= 2, or the modulo divides by zero. With 10 genres and id
        // 7 the picks are indices 8 and 2. When size - 1 divides 3, both picks match and
        // distinctBy leaves one genre.
        val mappedGenres = if (dto.genres.isNotEmpty()) {
            dto.genres.map { Genre("g-${it.slug}", it.name, it.slug) }
        } else {
            // Pick two fallback genres from the id, skipping the first ("all") entry
            listOf(
                allGenres[(dto.id.toInt().coerceAtLeast(0) % (allGenres.size - 1)) + 1],
                allGenres[((dto.id.toInt().coerceAtLeast(0) + 3) % (allGenres.size - 1)) + 1]
            ).distinctBy { it.slug }
        }

        val mappedCast = dto.cast.map { apiCast ->
            // Prefer the TMDB id, then the person id, as the cast member's profile identifier
            val tmdbIdStr = if (apiCast.tmdbId != null && apiCast.tmdbId > 0L) {
                apiCast.tmdbId.toString()
            } else if (apiCast.personId != null && apiCast.personId > 0L) {
                apiCast.personId.toString()
            } else {
                null
            }
            // Id order is TMDB id, then person id, then the entry's own positive id, then the
            // name. So tmdbId below is never null.
            val crewId = tmdbIdStr ?: apiCast.id?.takeIf { it > 0L }?.toString() ?: apiCast.name
            CastMember(
                id = crewId,
                name = apiCast.name,
                character = apiCast.character,
                imageUrl = apiCast.profilePath ?: "",
                tmdbId = tmdbIdStr ?: crewId
            )
        }

        val mappedReviews = apiReviews.map { apiRev ->
            Review(
                id = "api-rev-${apiRev.id}",
                username = apiRev.userName.ifBlank { "Cinema Fan" },
                initial = apiRev.userInitial.ifBlank { apiRev.userName.firstOrNull()?.uppercase() ?: "U" },
                date = formatReviewDate(apiRev.created),
                text = apiRev.review
            )
        }

        val mappedDownloads = if (dto.downloadQualities.isNotEmpty()) {
            dto.downloadQualities.mapIndexed { index, apiDl ->
                val size = when {
                    // The first match wins, so "4k" must be tested before the lower qualities.
                    // Sizes are fixed per-quality figures.
                    apiDl.slug.contains("4k", true) || apiDl.name.contains("4k", true) -> "4.8 GB"
                    apiDl.slug.contains("1080", true) || apiDl.name.contains("1080", true) -> "2.1 GB"
                    apiDl.slug.contains("720", true) || apiDl.name.contains("720", true) -> "950 MB"
                    else -> "450 MB"
                }
                DownloadLink(
                    id = "dl-${apiDl.id ?: index}",
                    serverName = "Cinelix Fast Server #${index + 1}",
                    quality = apiDl.name,
                    size = size,
                    languages = langList,
                    url = "https://downloads.example/dl/${apiDl.slug}",
                    label = "${dto.title} (${apiDl.name} WEB-DL)"
                )
            }
        } else {
            createDownloadLinks(dto.title)
        }

        // A blank slug becomes "movie-<id>", used as both id and slug.
        val movieId = dto.slug.ifBlank { "movie-${dto.id}" }
        val movie = Movie(
            id = movieId,
            slug = movieId,
            title = dto.title,
            year = dto.year ?: 2026,
            rating = dto.voteAverage ?: 0.0,
            votesCount = dto.voteCount ?: 100,
            runtime = dto.formattedRuntime?.takeIf { it.isNotBlank() } ?: "${dto.runtime ?: 120} min",
            description = dto.overview?.takeIf { it.isNotBlank() } ?: "Watch ${dto.title} (${dto.year ?: 2026}) online in Full HD on Cinelix.",
            posterUrl = dto.poster ?: "",
            backdropUrl = cleanBackdrop,
            genres = mappedGenres,
            dubbedLanguages = langList,
            cast = mappedCast,
            downloadLinks = mappedDownloads,
            streamingServers = createStreamingServers(dto.title),
            reviews = mappedReviews,
            hasWatchLinks = dto.hasWatch ?: true,
            hasDownloadLinks = dto.hasDownload ?: true,
            tmdbId = dto.id
        )
        // Registers the movie under every alias a caller may look it up by. movie.id and
        // movie.slug are the same key.
        dynamicMovies[movie.id] = movie
        dynamicMovies[dto.id.toString()] = movie
        dynamicMovies["m-${dto.id}"] = movie
        dynamicMovies[movie.slug] = movie
        return movie
    }

    private fun mapSeasonEpisodes(
        episodes: List<SeasonEpisodeDto>,
        seasonName: String,
        cleanBackdrop: String
    ): List<Episode> {
        return episodes.map { ep ->
            val epStillUrl = ep.still
            val hasExplicitEpisodeStill = !epStillUrl.isNullOrBlank() &&
                !epStillUrl.contains("None", ignoreCase = true)
            // The check above ensures epStillUrl is non-null and usable here. Otherwise the series
            // backdrop is used.
            val seasonCleanBackdrop = if (hasExplicitEpisodeStill) epStillUrl!! else cleanBackdrop
            Episode(
                id = "ep-${ep.id}",
                episodeNumber = ep.episodeNumber,
                title = ep.name.ifBlank { "Episode ${ep.episodeNumber}" },
                runtimeMinutes = ep.runtime ?: 0,
                backdropUrl = seasonCleanBackdrop,
                description = ep.overview.ifBlank { "Episode ${ep.episodeNumber} of $seasonName" },
                hasWatchLinks = ep.hasWatchLinks,
                hasDownloadLinks = ep.hasDownloadLinks,
                airDate = ep.airDate,
                isReleased = !isUpcomingAirDate(ep.airDate)
            )
        }
    }

    private fun formatReviewDate(raw: String?): String {
        if (raw.isNullOrBlank()) return "Recent"
        return try {
            // Trims ISO timestamps to the date, e.g. "2024-03-05T10:00:00Z" becomes "2024-03-05".
            // Other formats pass through unchanged.
            if (raw.length >= 10 && raw[4] == '-' && raw[7] == '-') {
                raw.substring(0, 10)
            } else {
                raw
            }
        } catch (_: Exception) {
            "Recent"
        }
    }
    private val dynamicMovies: MutableMap<String, Movie>

    private fun extractSeasonGenres(seasons: List<Season>): List<Genre> {
        val fromApi = seasons
            .flatMap { it.genres.map { g -> g.name } }
            .filter { it.isNotBlank() }
            .distinct()
            .map {
                // Example: "Sci-Fi & Fantasy" becomes "sci-fi--fantasy", then "sci-fi-fantasy".
                val norm = it.lowercase().replace("&", "", ignoreCase = false)
                    .replace(" ", "-").replace("--", "-")
                Genre("g-$norm", it, norm)
            }
            .filter { ag -> allGenres.none { it.slug.equals(ag.slug, ignoreCase = true) } }
        // Known genres stay first. API genres whose slug matches one, ignoring case, were dropped
        // above.
        return allGenres + fromApi
    }

    fun getSeasonsFlow(context: Context? = appContext, genre: String = "all"): Flow<List<Season>> {
        // Without any context, emits one empty list and never touches the database.
        val ctx = context ?: appContext ?: return flow { emit(emptyList()) }
        val normalizedGenre = if (genre.isBlank() || genre.equals("all", ignoreCase = true)) {
            "all"
        } else {
            genre.trim().lowercase()
        }
        val seasonsByGenreFlow: Flow<List<SeasonEntity>> = AppDatabase.getDatabase(ctx).seasonDao()
            .getSeasonsByGenreFlow(normalizedGenre)
        return seasonsByGenreFlow
            .map { entities -> entities.map { it.toSeason() } }
            .flowOn(Dispatchers.IO)
    }

    suspend fun syncSeasonsPage(
        context: Context? = appContext,
        genre: String = "all",
        page: Int = 1
    ): Result<SeasonsPageSyncResult> = withContext(Dispatchers.IO) {
        // Any failure, including a missing context, is returned as Result.failure rather than
        // thrown.
        runCatching {
            val ctx = context ?: appContext ?: error("Context not initialized")
            val cached = getCachedSeasonsData(ctx, genre)
            // page is echoed from the argument, and total is the size of the cached list.
            SeasonsPageSyncResult(
                seasons = cached.seasons,
                genres = cached.genres,
                page = page,
                total = cached.seasons.size,
                totalPages = cached.totalPages,
                source = cached.source
            )
        }
    }
}

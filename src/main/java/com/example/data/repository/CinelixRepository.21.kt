package com.example.data.repository

import com.example.data.api.SearchItemDto
import com.example.data.model.Episode
import com.example.data.model.Genre
import com.example.data.model.Movie
import com.example.data.model.Season
import com.example.data.model.Series

object CinelixRepository {
    private val dynamicMovies: MutableMap<String, Movie> = mutableMapOf()
    private val dynamicSeries: MutableMap<String, Series> = mutableMapOf()
    private val dynamicSeasons: MutableMap<String, Season> = mutableMapOf()
    private val genreAction: Genre = allGenres[1]
    private val genreDrama: Genre = allGenres[7]

    // Turns a search result into a card item and registers the movie, or the season and its series,
    // that it describes in the dynamic caches.
    fun mapSearchItemDto(dto: SearchItemDto): SearchCardItem {
        val backdropSource = if (dto.backdrop.isNullOrBlank() || dto.backdrop.contains("None", ignoreCase = true)) {
            dto.poster ?: ""
        } else {
            dto.backdrop
        }
        val isSeason = dto.type.equals("season", ignoreCase = true)

        var mappedMovie: Movie? = null
        var mappedSeason: Season? = null
        val resolvedTitle: String
        val mappedYear: Int? = dto.year

        if (isSeason) {
            val parentSlug = dto.seriesSlug?.takeIf { it.isNotBlank() } ?: "series-${dto.id}"
            val seasonNum = dto.seasonNumber ?: 1
            val epCount = dto.episodeCount ?: 6
            val generatedEps = (1..epCount).map { ep ->
                Episode(
                    id = "$parentSlug-s$seasonNum-e$ep",
                    episodeNumber = ep,
                    title = "Episode $ep",
                    duration = 45,
                    image = backdropSource,
                    description = "Episode $ep of ${dto.seriesTitle ?: dto.title} Season $seasonNum",
                    downloadLinks = createDownloadLinks("${dto.seriesTitle ?: dto.title} S${seasonNum}E${ep}"),
                    streamingServers = createStreamingServers("${dto.seriesTitle ?: dto.title} S${seasonNum}E${ep}")
                )
            }

            val s = Season(
                id = "$parentSlug-s$seasonNum",
                seriesId = parentSlug,
                seriesSlug = dto.seriesTitle ?: dto.title,
                tmdbId = parentSlug,
                seasonNumber = seasonNum,
                name = "Season $seasonNum",
                year = dto.year ?: 2026,
                poster = dto.poster ?: "",
                overview = dto.overview ?: "Stream ${dto.seriesTitle ?: dto.title} Season $seasonNum online on Cinelix.",
                languages = listOf("Original"),
                episodes = generatedEps,
                downloadLinks = createDownloadLinks("${dto.seriesTitle ?: dto.title} Season $seasonNum"),
                reviews = defaultReviews,
                genres = listOf(genreDrama, genreAction),
                rating = dto.rating ?: 0.0
            )
            mappedSeason = s

            val existingSeries = dynamicSeries[parentSlug]
            val combinedSeasons = if (existingSeries != null) {
                val others = existingSeries.seasons.filter { it.seasonNumber != s.seasonNumber }
                (others + s).sortedBy { it.seasonNumber }
            } else {
                listOf(s)
            }

            val seriesEntry = Series(
                id = parentSlug,
                tmdbId = parentSlug,
                title = dto.seriesTitle ?: dto.title,
                year = dto.year ?: 2026,
                rating = dto.rating ?: 7.5,
                total_episodes = 200,
                overview = s.overview,
                poster = dto.poster ?: "",
                backdrop = backdropSource,
                genres = listOf(genreDrama, genreAction),
                seasons = combinedSeasons
            )
            dynamicSeries[parentSlug] = seriesEntry
            dynamicSeries["${dto.id}"] = seriesEntry
            
            dynamicSeasons[s.id] = s
            dynamicSeasons["${dto.id}"] = s
            dynamicSeasons["$parentSlug-s$seasonNum"] = s

            resolvedTitle = if (dto.title.contains("Season", ignoreCase = true)) {
                dto.title
            } else {
                "${dto.seriesTitle ?: dto.title} (Season $seasonNum)"
            }
            val fullTitle = if ((dto.year ?: 0) > 0) "$resolvedTitle (${dto.year})" else resolvedTitle
            return SearchCardItem(
                id = "${dto.type}-${dto.id}",
                type = dto.type,
                title = dto.title,
                cardTitle = fullTitle,
                year = mappedYear,
                poster = dto.poster ?: "",
                description = dto.overview ?: "",
                movieData = mappedMovie,
                seasonData = mappedSeason,
                parentSeriesSlug = parentSlug,
                seasonNumber = seasonNum
            )
        } else {
            val slugValue = dto.slug?.takeIf { it.isNotBlank() } ?: "movie-${dto.id}"
            val m = Movie(
                id = slugValue,
                tmdbId = slugValue,
                title = dto.title,
                year = dto.year ?: 2026,
                rating = dto.rating ?: 0.0,
                total_episodes = 100,
                duration = dto.runtime?.takeIf { it.isNotBlank() } ?: "2h",
                overview = dto.overview ?: "Watch ${dto.title} (${dto.year ?: 2026}) online in Full HD on Cinelix.",
                poster = dto.poster ?: "",
                backdrop = backdropSource,
                genres = listOf(genreAction, genreDrama),
                languages = listOf("Original"),
                downloadLinks = createDownloadLinks(dto.title),
                streamingServers = createStreamingServers(dto.title),
                reviews = defaultReviews
            )
            mappedMovie = m
            dynamicMovies[slugValue] = m
            dynamicMovies["${dto.id}"] = m

            val fullTitle = if ((dto.year ?: 0) > 0) "${dto.title} (${dto.year})" else dto.title
            return SearchCardItem(
                id = "${dto.type}-${dto.id}",
                type = dto.type,
                title = dto.title,
                cardTitle = fullTitle,
                year = dto.year,
                poster = dto.poster ?: "",
                description = dto.overview ?: "",
                movieData = mappedMovie,
                seasonData = mappedSeason,
                parentSeriesSlug = null,
                seasonNumber = null
            )
        }
    }

}

package com.example.data.repository

import android.util.Log
import com.example.data.api.GenreFeedItemDto
import com.example.data.api.NetworkClient
import com.example.data.model.Episode
import com.example.data.model.Genre
import com.example.data.model.Movie
import com.example.data.model.Season
import com.example.data.model.Series

object CinelixRepository {
    // Dynamic/Remote dictionaries storing resolved backend movie, series, and season items indexed by ID and slug!
    private val dynamicMovies: MutableMap<String, Movie> = mutableMapOf()
    private val dynamicSeries: MutableMap<String, Series> = mutableMapOf()
    private val dynamicSeasons: MutableMap<String, Season> = mutableMapOf()

    /**
     * Fetches the genre list from the API.
     * Falls back to `allGenres` (without the "all" entry) when the API returns no genres.
     */
    suspend fun fetchGenresList(): Result<List<Genre>> {
        return try {
            // An empty genre list falls back to allGenres without its "all" entry.
            val dtoList = NetworkClient.apiService.getGenres().results
            val mappedGenres = dtoList.map { dto ->
                Genre(
                    id = "g-${dto.slug}",
                    name = dto.name,
                    slug = dto.slug,
                    iconName = getGenreIconName(dto.slug)
                )
            }
            // Return mapped genres or the local fallback `allGenres`
            Result.success(if (mappedGenres.isEmpty()) allGenres.filter { it.slug != "all" } else mappedGenres)
        } catch (e: Exception) {
            Log.e("CinelixApi", "Failed to fetch genres list: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Fetches filtered, paginated movie and series items for a specific target genre slug.
     * Mapped items are also cached in the dynamic maps.
     */
    suspend fun fetchGenreDetail(
        slug: String,
        page: Int = 1,
        contentType: String? = null
    ): Result<GenreDetailPageResult> {
        return try {
            // A blank or "all" content type is sent as null, so no type filter is applied.
            val apiContentType = contentType?.takeIf { it.isNotBlank() && it != "all" }
            // Page 1 is sent as null rather than 1.
            val response = NetworkClient.apiService.getGenreDetail(slug, if (page > 1) page else null, apiContentType)
            
            // Map Genre details
            val genre = response.genre?.let { dto ->
                Genre(
                    id = "g-${dto.slug}",
                    name = dto.name,
                    slug = dto.slug,
                    iconName = getGenreIconName(dto.slug)
                )
            } ?: allGenres.find { it.slug.equals(slug, ignoreCase = true) } ?: Genre(id = "g-$slug", name = slug.replace("-", " ").split(" ").joinToString(" ") { it.replaceFirstChar { c -> c.uppercase() } }, slug = slug)

            val mappedItems = response.results.map { dto ->
                mapGenreFeedItemDto(dto, genre)
            }
            val hasNext = !response.next.isNullOrBlank()
            // The next page is only derived when the response has a non-blank next link, e.g. page
            // 2 gives 3.
            val nextPage = if (hasNext) page + 1 else null
            
            // When the totals are missing, the counts cover only this page's items.
            val totalResults = response.count ?: mappedItems.size
            val totalMovies = response.totalMovies ?: mappedItems.count { it is GenreMediaItem.MovieItem }
            val totalSeasons = response.totalSeasons ?: mappedItems.count { it is GenreMediaItem.SeasonItem }

            Result.success(
                GenreDetailPageResult(
                    genre = genre,
                    items = mappedItems,
                    totalResults = totalResults,
                    hasNextPage = hasNext,
                    nextPage = nextPage,
                    totalMovies = totalMovies,
                    totalSeasons = totalSeasons
                )
            )
        } catch (e: Exception) {
            Log.e("CinelixApi", "Failed to fetch genre detail for $slug: ${e.message}", e)
            Result.failure(e)
        }
    }

    private fun mapGenreFeedItemDto(dto: GenreFeedItemDto, currentGenre: Genre): GenreMediaItem {
        // A backdrop that is blank or contains "None" in any case counts as missing, so the poster
        // is used, then an empty string.
        val cleanBackdrop = dto.backdrop?.takeIf { it.isNotBlank() && !it.contains("None", ignoreCase = true) } ?: dto.poster ?: ""
        // Languages are split on hyphens and commas, so "Hindi-English, Tamil" gives Hindi,
        // English and Tamil. A null or blank value gives the single entry "Original".
        val dubbedSplits = dto.dubbedLanguages?.takeIf { it.isNotBlank() }?.split("-", ",")?.map { it.trim() }?.filter { it.isNotBlank() }
        val languagesList = dubbedSplits ?: listOf("Original")

        val movieGenresList = if (dto.genres.isNotEmpty()) {
            dto.genres.map { name ->
                val slug = name.lowercase().replace("&", "").replace(" ", "-").replace("--", "-")
                Genre(id = "g-$slug", name = name, slug = slug)
            }
        } else {
            // Items with no genres of their own inherit the genre of the page being loaded.
            listOf(currentGenre)
        }

        // Only a "season" type, matched in any case, is treated as a season. Every other type maps
        // to a movie.
        if (dto.type.equals("season", ignoreCase = true)) {
            // Without a series slug, the key falls back to the item id, e.g. id 42 gives
            // "series-42".
            val seriesSlug = dto.seriesSlug?.takeIf { it.isNotBlank() } ?: "series-${dto.id}"
            val sNum = dto.seasonNumber ?: 1
            val epCount = dto.episodeCount ?: 6

            // A count of zero or less gives an empty episode list. A missing count gives 6.
            val episodes = (1..epCount).map { epIdx ->
                Episode(
                    id = "$seriesSlug-s$sNum-e$epIdx",
                    episodeNumber = epIdx,
                    title = "Episode $epIdx",
                    runtime = 45,
                    thumbnail = cleanBackdrop,
                    overview = "Episode $epIdx of ${dto.title} ${dto.subTitle ?: "Season $sNum"}",
                    downloadLinks = createDownloadLinks("${dto.title} S${sNum}E${epIdx}"),
                    streamingServers = createStreamingServers("${dto.title} S${sNum}E${epIdx}")
                )
            }

            val season = Season(
                id = "$seriesSlug-s$sNum",
                seriesId = seriesSlug,
                seriesTitle = dto.title,
                slug = seriesSlug,
                seasonNumber = sNum,
                title = dto.subTitle?.takeIf { it.isNotBlank() } ?: "Season $sNum",
                year = dto.year ?: 2026,
                poster = dto.poster ?: "",
                overview = "Stream ${dto.title} ${dto.subTitle ?: "Season $sNum"} online on Cinelix.",
                dubbedLanguages = languagesList,
                episodes = episodes,
                packDownloadLinks = createDownloadLinks("${dto.title} ${dto.subTitle ?: "Season $sNum"}"),
                reviews = defaultReviews,
                genres = movieGenresList,
                rating = dto.rating ?: 0.0
            )

            // Index directly in series maps!
            val existingSeries = dynamicSeries[seriesSlug]
            val updatedSeasons = if (existingSeries != null) {
                // Any cached season with the same number is replaced, not duplicated, and the list
                // stays sorted by season number.
                val list = existingSeries.seasons.filter { it.seasonNumber != season.seasonNumber }
                (list + season).sortedBy { it.seasonNumber }
            } else {
                listOf(season)
            }

            val s = Series(
                id = seriesSlug,
                slug = seriesSlug,
                title = dto.title,
                year = dto.year ?: 2026,
                rating = dto.rating ?: 7.5,
                totalEpisodes = 200,
                overview = season.overview,
                poster = dto.poster ?: "",
                backdrop = cleanBackdrop,
                genres = movieGenresList,
                seasons = updatedSeasons
            )

            // The series is stored under its slug and under the numeric item id, so either key
            // finds it.
            dynamicSeries[seriesSlug] = s
            dynamicSeries[dto.id.toString()] = s
            dynamicSeasons[season.id] = season
            dynamicSeasons[dto.id.toString()] = season
            // This key is built the same way as season.id.
            dynamicSeasons["$seriesSlug-s$sNum"] = season

            return GenreMediaItem.SeasonItem(season)
        } else {
            // Movie
            val seriesSlug = dto.slug?.takeIf { it.isNotBlank() } ?: "movie-${dto.id}"
            val movie = Movie(
                id = seriesSlug,
                slug = seriesSlug,
                title = dto.title,
                year = dto.year ?: 2026,
                rating = dto.rating ?: 0.0,
                quality = 100,
                duration = dto.runtime?.takeIf { it.isNotBlank() } ?: "2h",
                description = "Watch ${dto.title} (${dto.year ?: 2026}) online in Full HD on Cinelix.",
                poster = dto.poster ?: "",
                backdrop = cleanBackdrop,
                genres = movieGenresList,
                dubbedLanguages = languagesList,
                downloadLinks = createDownloadLinks(dto.title),
                streamingServers = createStreamingServers(dto.title),
                reviews = defaultReviews
            )

            dynamicMovies[movie.id] = movie
            dynamicMovies[dto.id.toString()] = movie

            return GenreMediaItem.MovieItem(movie)
        }
    }
}

package com.example.data.repository

import com.example.data.api.HomeFeedResponse
import com.example.data.model.CollectionItem
import com.example.data.model.Episode
import com.example.data.model.Genre
import com.example.data.model.HeroBannerItem
import com.example.data.model.Movie
import com.example.data.model.Season
import com.example.data.model.Series
import com.example.data.model.TopCollection

/**
 * The caches are plain mutableMapOf maps with no locking, so processHomeFeed must not run
 * concurrently. Nothing here removes entries; a later feed overwrites them key by key.
 */
object CinelixRepository {

    /**
     * Fixed indices into allGenres: it must hold at least eight entries, or initialising this
     * object throws on first use.
     */
    private val genreAction = allGenres[1]
    private val genreDrama = allGenres[7]

    // Dynamic data cache
    private val dynamicMovies = mutableMapOf<String, Movie>()
    /**
     * Keyed both by slug and by the backend id as a string, both pointing at the same object, so a
     * lookup by either form finds it.
     */
    private val dynamicSeries = mutableMapOf<String, Series>()
    private val dynamicSeasons = mutableMapOf<String, Season>()
    private val dynamicTopCollections = mutableMapOf<String, TopCollection>()

    /**
     * Sections run in a fixed order (banners, new movies, new series, top collections), and each
     * writes into the shared maps by key. An item appearing in several sections ends up as the
     * last section's version, e.g. a banner movie later listed in newMovies is replaced by the one
     * carrying download links and servers.
     */
    fun processHomeFeed(response: HomeFeedResponse): HomeFeedData {
        val heroBanners = response.heroBanners.map { dto ->
            val isMovie = dto.type.equals("movie", ignoreCase = true)
            val rawBackdrop = dto.backdrop?.takeIf { it.isNotBlank() && !it.contains("None", ignoreCase = true) }
            // A backdrop that is blank or contains "None" in any case counts as absent and falls
            // back to the poster, then to "".
            val finalBackdrop = rawBackdrop ?: (dto.poster ?: "")

            val genres = dto.genres.map {
                // Example: "Sci-Fi & Fantasy" becomes "sci-fi  fantasy" with the ampersand
                // removed, then "sci-fi--fantasy", giving id "g-sci-fi--fantasy".
                val slug = it.lowercase().replace("&", "").replace(" ", "-")
                Genre("g-$slug", it, slug)
            }.ifEmpty { listOf(genreAction, genreDrama) }

            if (isMovie) {
                val movieSlug = dto.slug ?: "movie-${dto.id}"
                val movie = Movie(
                    id = movieSlug,
                    slug = movieSlug,
                    title = dto.title,
                    year = 2026,
                    rating = dto.rating ?: 0.0,
                    duration = 150,
                    formattedRuntime = "2h",
                    synopsis = "Watch ${dto.title} online in HD on Cinelix.",
                    poster = dto.poster ?: "",
                    backdrop = finalBackdrop,
                    genres = genres
                )
                dynamicMovies[movie.id] = movie
                dynamicMovies[dto.id.toString()] = movie
                HeroBannerItem(
                    id = movie.id,
                    title = dto.title,
                    slug = movieSlug,
                    isMovie = true,
                    rating = dto.rating ?: 0.0,
                    backdrop = finalBackdrop,
                    poster = dto.poster ?: "",
                    genres = genres,
                    movie = movie
                )
            } else {
                val series = dto.seriesSlug ?: "series-${dto.id}"
                val sNum = dto.seasonNumber ?: 1
                // Example: seriesSlug "show-x" with no seasonNumber gives "show-x-s1".
                val seasonSlug = "$series-s$sNum"
                
                val season = Season(
                    id = seasonSlug,
                    seriesId = series,
                    seriesTitle = dto.title,
                    seriesSlug = series,
                    number = sNum,
                    name = "Season $sNum",
                    year = 2026,
                    poster = dto.poster ?: "",
                    synopsis = "Stream ${dto.title} Season $sNum online on Cinelix."
                )
                val s = Series(
                    id = series,
                    slug = series,
                    title = dto.title,
                    year = 2026,
                    rating = dto.rating ?: 0.0,
                    totalEpisodes = 150,
                    synopsis = "Stream ${dto.title} online on Cinelix.",
                    poster = dto.poster ?: "",
                    backdrop = finalBackdrop,
                    genres = genres,
                    seasons = listOf(season)
                )
                dynamicSeries[series] = s
                dynamicSeries[dto.id.toString()] = s
                dynamicSeasons[season.id] = season
                HeroBannerItem(
                    id = season.id,
                    title = dto.title,
                    slug = series,
                    isMovie = false,
                    seasonSlug = series,
                    seasonNumber = sNum,
                    rating = dto.rating ?: 0.0,
                    backdrop = finalBackdrop,
                    poster = dto.poster ?: "",
                    genres = genres,
                    season = season
                )
            }
        }

        val newMovies = response.newMovies.map { dto ->
            val rawBackdrop = dto.backdrop?.takeIf { it.isNotBlank() && !it.contains("None", ignoreCase = true) }
            val finalBackdrop = rawBackdrop ?: (dto.poster ?: "")

            val dubbedLangs = dto.dubbedLanguages?.takeIf { it.isNotBlank() }
            val languages = if (dubbedLangs != null) {
                // Both "-" and "," separate languages: "Hindi-English, Tamil" gives [Hindi,
                // English, Tamil]. A hyphenated language name would be split too.
                dubbedLangs.split("-", ",").map { it.trim() }.filter { it.isNotBlank() }
            } else {
                listOf("Original")
            }

            // A blank slug falls back to "movie-<id>", the same form used for banners, so both map
            // to the same cache key.
            val mSlug = dto.slug.takeIf { it.isNotBlank() } ?: "movie-${dto.id}"
            val movie = Movie(
                id = mSlug,
                slug = mSlug,
                title = dto.title,
                year = dto.year ?: 2026,
                rating = dto.voteAverage ?: 0.0,
                duration = 120,
                formattedRuntime = dto.formattedRuntime?.takeIf { it.isNotBlank() } ?: "2h",
                synopsis = "Watch ${dto.title} (${dto.year ?: 2026}) online in Full HD on Cinelix.",
                poster = dto.poster ?: "",
                backdrop = finalBackdrop,
                genres = listOf(genreAction, genreDrama),
                languages = languages,
                downloadLinks = createDownloadLinks(dto.title),
                streamingServers = createStreamingServers(dto.title),
                cast = emptyList(),
                backendId = dto.id
            )
            dynamicMovies[movie.id] = movie
            dynamicMovies[dto.id.toString()] = movie
            movie
        }

        val newSeries = response.newSeries.map { dto ->
            val rawBackdrop = dto.backdrop?.takeIf { it.isNotBlank() && !it.contains("None", ignoreCase = true) }
            val finalBackdrop = rawBackdrop ?: (dto.poster ?: "")

            val dubbedLangs = dto.dubbedLanguages?.takeIf { it.isNotBlank() }
            val languages = if (dubbedLangs != null) {
                dubbedLangs.split("-", ",").map { it.trim() }.filter { it.isNotBlank() }
            } else {
                listOf("Original")
            }

            val sSlug = dto.seriesSlug.takeIf { it.isNotBlank() } ?: "series-${dto.id}"
            // Always six generated episodes, with ids like "<slug>-s2-e3" for season 2, episode 3.
            val episodes = (1..6).map { epNum ->
                val epId = "$sSlug-s${dto.seasonNumber}-e$epNum"
                Episode(
                    id = epId,
                    number = epNum,
                    title = "Episode $epNum",
                    duration = 45,
                    thumbnail = finalBackdrop,
                    synopsis = "Episode $epNum of ${dto.seriesTitle} Season ${dto.seasonNumber}",
                    downloadLinks = createDownloadLinks("${dto.seriesTitle} S${dto.seasonNumber}E$epNum"),
                    streamingServers = createStreamingServers("${dto.seriesTitle} S${dto.seasonNumber}E$epNum")
                )
            }
            val season = Season(
                id = "$sSlug-s${dto.seasonNumber}",
                seriesId = sSlug,
                seriesTitle = dto.seriesTitle,
                seriesSlug = sSlug,
                number = dto.seasonNumber,
                name = dto.name ?: "Season ${dto.seasonNumber}",
                year = dto.syear ?: 2026,
                poster = dto.poster ?: "",
                synopsis = "Stream ${dto.seriesTitle} Season ${dto.seasonNumber} online on Cinelix.",
                languages = languages,
                episodes = episodes,
                seasonPackLinks = createDownloadLinks("${dto.seriesTitle} Season ${dto.seasonNumber}"),
                reviews = defaultReviews
            )
            dynamicSeries[sSlug] = Series(
                id = sSlug,
                slug = sSlug,
                title = dto.seriesTitle,
                year = dto.syear ?: 2026,
                rating = dto.voteAverage ?: 7.5,
                totalEpisodes = 200,
                synopsis = "Stream ${dto.seriesTitle} online on Cinelix.",
                poster = dto.poster ?: "",
                backdrop = finalBackdrop,
                genres = listOf(genreDrama, genreAction),
                seasons = listOf(season)
            )
            // The Series was stored under sSlug just above, so this lookup cannot be null. All
            // three keys map to the same object. A null seriesId files it under the empty-string
            // key, and each later null-id series replaces it there.
            dynamicSeries[dto.seriesId?.toString() ?: ""] = dynamicSeries[sSlug]!!
            dynamicSeries[dto.id.toString()] = dynamicSeries[sSlug]!!
            dynamicSeasons[season.id] = season
            dynamicSeasons[dto.id.toString()] = season
            season
        }

        val topCollections = response.featuredTop10Collections.map { dto ->
            val items = dto.items.map { itemDto ->
                val rawBackdrop = itemDto.backdrop?.takeIf { it.isNotBlank() && !it.contains("None", ignoreCase = true) }
                val finalBackdrop = rawBackdrop ?: (itemDto.poster ?: "")

                // Only type "season" (any case) builds a season. Every other type, including null,
                // becomes a movie.
                if (itemDto.type.equals("season", ignoreCase = true)) {
                    // Collection seasons are always numbered 1, so the id is "<slug>-s1".
                    val sSlug = "${itemDto.slug}-s1"
                    val season = Season(
                        id = sSlug,
                        seriesId = itemDto.slug,
                        seriesTitle = itemDto.title,
                        seriesSlug = itemDto.slug,
                        number = 1,
                        name = "Season 1",
                        year = itemDto.year ?: 2026,
                        poster = itemDto.poster ?: "",
                        synopsis = itemDto.overview ?: ""
                    )
                    // This replaces any Series already cached under this slug, including one built
                    // from newSeries with real seasons and episodes.
                    dynamicSeries[itemDto.slug] = Series(
                        id = itemDto.slug,
                        slug = itemDto.slug,
                        title = itemDto.title,
                        year = itemDto.year ?: 2026,
                        rating = itemDto.rating ?: 8.0,
                        totalEpisodes = 100,
                        synopsis = itemDto.overview ?: "",
                        poster = itemDto.poster ?: "",
                        backdrop = finalBackdrop,
                        genres = listOf(genreAction),
                        seasons = listOf(season)
                    )
                    dynamicSeasons[season.id] = season
                    CollectionItem(
                        position = itemDto.position,
                        season = season
                    )
                } else {
                    val movie = Movie(
                        id = itemDto.slug,
                        slug = itemDto.slug,
                        title = itemDto.title,
                        year = itemDto.year ?: 2026,
                        rating = itemDto.rating ?: 0.0,
                        duration = 100,
                        formattedRuntime = "2h",
                        synopsis = itemDto.overview ?: "",
                        poster = itemDto.poster ?: "",
                        backdrop = finalBackdrop,
                        genres = listOf(genreAction)
                    )
                    dynamicMovies[movie.id] = movie
                    dynamicMovies[itemDto.id.toString()] = movie
                    CollectionItem(
                        position = itemDto.position,
                        movie = movie
                    )
                }
            }

            // An empty tag list is replaced by the defaults "Top10" and "Trending".
            val topCollection = TopCollection(
                id = dto.slug,
                slug = dto.slug,
                title = dto.title,
                channelName = dto.channel?.name ?: "Curated",
                videoId = dto.videoid ?: "",
                thumbnail = dto.thumbnail ?: "",
                items = items,
                tags = if (dto.tags.isEmpty()) listOf("Top10", "Trending") else dto.tags
            )
            // Like movies and series, stored under both the slug and the numeric id string.
            dynamicTopCollections[topCollection.id] = topCollection
            dynamicTopCollections[dto.id.toString()] = topCollection
            topCollection
        }

        return HomeFeedData(
            heroBanners = heroBanners,
            newMovies = newMovies,
            newSeries = newSeries,
            topCollections = topCollections
        )
    }
}

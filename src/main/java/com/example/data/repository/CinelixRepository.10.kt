package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.data.api.MovieDetailResponse
import com.example.data.api.MovieListItemDto
import com.example.data.local.AppDatabase
import com.example.data.local.toMovieEntity
import com.example.data.model.Genre
import com.example.data.model.Movie
import com.example.data.model.Review
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

data class MoviesPageResult(
    val movies: List<Movie>,
    val genres: List<Genre> = emptyList(),
    val page: Int,
    val hasNext: Boolean,
    val totalCount: Int = movies.size
)

data class CachedMoviesData(
    val movies: List<Movie>,
    val genres: List<Genre> = emptyList(),
    val page: Int,
    val hasNext: Boolean,
    val totalCount: Int = movies.size
)

sealed class MovieListFeedResult {
    data class Cached(val data: CachedMoviesData) : MovieListFeedResult()
    data class Network(val response: MoviesPageResult) : MovieListFeedResult()
    data class NetworkError(
        val cached: CachedMoviesData? = null,
        val e: Exception
    ) : MovieListFeedResult()
}

data class MovieDetailResult(
    val movie: Movie,
    val similarMovies: List<Movie>,
    val reviews: List<Review>,
    val isFromCache: Boolean = false
)

object CinelixRepository {

    private var appContext: Context? = null

    /**
     * Only the first call has an effect. The application context is kept so that no shorter-lived
     * context is retained.
     */
    fun init(context: Context) {
        if (appContext == null) {
            appContext = context.applicationContext
        }
    }

    // In-memory map to store dynamically loaded movies for detail gets
    private val dynamicMovies = mutableMapOf<String, Movie>()

    // Fallback default list
    val allGenres = listOf(
        Genre("g-all", "All", "all"),
        Genre("g-action", "Action", "action"),
        Genre("g-scifi", "Sci-Fi", "scifi"),
        Genre("g-drama", "Drama", "drama"),
        Genre("g-thriller", "Thriller", "thriller"),
        Genre("g-adventure", "Adventure", "adventure"),
        Genre("g-horror", "Horror", "horror")
    )

    /**
     * Returns false when no context is available or when any read fails.
     */
    fun hasCachedMoviesData(context: Context? = null, genre: String = "all"): Boolean {
        val ctx = context ?: appContext ?: return false
        // Blank or any-case "all" becomes "all", and anything else is trimmed and lowercased, so "
        // Action " becomes "action". The page cache lookup below still gets the raw genre.
        val genreSlug = if (genre.isBlank() || genre.equals("all", ignoreCase = true)) "all" else genre.trim().lowercase()
        return try {
            val pages = MovieListCacheManager.getAllCachedPages(ctx, genre)
            if (pages.isNotEmpty()) {
                true
            } else {
                // Determine if DB has any movies for this genre
                val dao = AppDatabase.getDatabase(ctx).movieDao()
                val dbMovies = dao.getMoviesByGenreBlocking(genreSlug)
                dbMovies.isNotEmpty()
            }
        } catch (e: Exception) {
            false
        }
    }

    fun getCachedMoviesData(context: Context? = null, genre: String = "all"): CachedMoviesData? {
        val ctx = context ?: appContext ?: return null
        val genreSlug = if (genre.isBlank() || genre.equals("all", ignoreCase = true)) "all" else genre.trim().lowercase()
        try {
            // First try to read from MovieListCacheManager (Server Genre specific)
            val pages = MovieListCacheManager.getAllCachedPages(ctx, genre)
            if (pages.isNotEmpty()) {
                val allMovies = mutableListOf<Movie>()
                for ((_, pageData) in pages) {
                    allMovies.addAll(pageData.results.map { mapMovieListItemDto(it) })
                }
                // Cached pages can overlap, so duplicates are dropped by id and the first
                // occurrence is kept.
                val distinctMovies = allMovies.distinctBy { it.id }

                // Also persist the cached items into the database; failures are ignored
                try {
                    val dao = AppDatabase.getDatabase(ctx).movieDao()
                    val entities = pages.flatMap { it.second.results }.map { it.toMovieEntity(genreSlug) }
                    // Reading the cache also writes the entries into the database under the
                    // normalized slug. Any failure here leaves the returned result unchanged.
                    dao.insertOrUpdateMoviesBlocking(entities)
                } catch (e: Exception) { }

                // The page number and hasNext come from the last cached page, while the genres and
                // the total count come from the first page.
                val pair = pages.last()
                val firstData = pages.first().second
                val mappedGenres = extractGenres(firstData.genres)
                return CachedMoviesData(distinctMovies, mappedGenres, pair.first, pair.second.next?.isNotBlank() == true, firstData.count ?: distinctMovies.size)
            }

            // Fallback to read from AppDatabase
            val dao = AppDatabase.getDatabase(ctx).movieDao()
            val entities = dao.getMoviesByGenreBlocking(genreSlug)
            if (entities.isNotEmpty()) {
                val movies = entities.map { it.toMovie() }
                // Database rows carry no paging info, so this result always reports page 1,
                // hasNext true and the default genre list.
                return CachedMoviesData(movies, allGenres, 1, true, movies.size)
            }
        } catch (e: Exception) {
            Log.w("CinelixApi", "Error reading cached movies: ${e.message}")
        }
        return null
    }

    fun getMoviesPage1Flow(context: Context? = appContext, genre: String = "all", forceRefresh: Boolean = false): Flow<MovieListFeedResult> {
        return flow {
            val ctx = context ?: appContext
            var cachedData: CachedMoviesData? = null

            try {
                // With forceRefresh set, no Cached result is emitted and cachedData stays null, so
                // a failure carries no fallback data.
                if (ctx != null && !forceRefresh) {
                    cachedData = getCachedMoviesData(ctx, genre)
                    if (cachedData != null) {
                        emit(MovieListFeedResult.Cached(cachedData))
                    }
                }

                val networkResult = fetchMoviesPage(ctx, page = 1, genre = genre)
                networkResult.onSuccess { networkData ->
                    showGenresLatest = networkData.genres
                    emit(MovieListFeedResult.Network(networkData))
                }.onFailure { err ->
                    emit(MovieListFeedResult.NetworkError(cachedData, err as? Exception ?: Exception(err.message ?: "Unknown API error")))
                }
            } catch (e: Exception) {
                emit(MovieListFeedResult.NetworkError(cachedData, e))
            }
        }.flowOn(Dispatchers.IO)
    }

    suspend fun fetchMoviesPage(context: Context? = appContext, page: Int, genre: String = "all"): Result<MoviesPageResult> = withContext(Dispatchers.IO) {
        try {
            val response = CinelixHttpClient.getMoviesPage(page, genre, context)
            val genresMapped = extractGenres(response.genres)
            // Only the first page of the unfiltered list replaces showGenresLatest here.
            if (genre == "all" && page == 1) {
                showGenresLatest = genresMapped
            }
            val movies = response.results.map { mapMovieListItemDto(it) }
            val hasNext = !response.next.isNullOrBlank()
            Result.success(MoviesPageResult(movies, genresMapped, page, hasNext, response.count ?: movies.size))
        } catch (e: Exception) {
            // Errors are returned as a failed Result and never thrown to the caller.
            Result.failure(e)
        }
    }

    private var showGenresLatest: List<Genre> = allGenres

    suspend fun fetchMoviesList(page: Int = 1, genre: String? = null): Result<MoviesPageResult> {
        val ctx = appContext
        val genreFilter = genre ?: "all"
        return fetchMoviesPage(ctx, page, genreFilter)
    }

    private fun mapMovieListItemDto(dto: MovieListItemDto): Movie {
        val poster = dto.poster ?: ""
        val backdrop = dto.backdrop
        // A blank backdrop, or one containing "None" in any case, is replaced by the poster, which
        // may itself be empty.
        val validBackdrop = if (backdrop.isNullOrBlank() || backdrop.contains("None", ignoreCase = true)) {
            poster
        } else {
            backdrop
        }

        val languages = if (!dto.dubbedLanguages.isNullOrBlank()) {
            // Both "-" and "," act as separators, so "Hindi-English, Tamil" becomes three entries.
            dto.dubbedLanguages!!.split("-", ",").map { it.trim() }.filter { it.isNotBlank() }
        } else {
            listOf("Original")
        }

        val genresMapped = if (dto.genres.isNotEmpty()) {
            dto.genres.map { name ->
                val slug = name.lowercase().replace("&", "").replace(" ", "-")
                Genre("g-$slug", name, slug)
            }
        } else {
            // Pick two fallback genres (skipping "All") based on the ID
            val idMod = dto.id.toInt().coerceAtLeast(0)
            // With seven entries, "idMod % 6 + 1" always lands on indexes 1..6, so "All" is never
            // picked. For example, id 10 gives 10 % 6 + 1 = 5 (Adventure) and 13 % 6 + 1 = 2
            // (Sci-Fi). Negative ids are clamped to 0 first.
            listOf(allGenres[idMod % (allGenres.size - 1) + 1], allGenres[(idMod + 3) % (allGenres.size - 1) + 1]).distinctBy { it.slug }
        }

        // A blank slug falls back to "movie-<id>", and that value serves as both id and slug.
        val slugVal = dto.slug.ifBlank { "movie-${dto.id}" }

        val movie = Movie(
            id = slugVal,
            slug = slugVal,
            title = dto.title,
            year = dto.year ?: 2026,
            rating = dto.voteAverage ?: 0.0,
            ratingCount = 100,
            runtime = dto.formattedRuntime?.ifBlank { "2h" } ?: "2h",
            synopsis = dto.overview?.ifBlank { "Watch ${dto.title} (${dto.year ?: 2026}) online in Full HD on Cinelix." }
                ?: "Watch ${dto.title} (${dto.year ?: 2026}) online in Full HD on Cinelix.",
            imageUrl = poster,
            backdropUrl = validBackdrop,
            genres = genresMapped,
            languages = languages,
            downloadLinks = createDownloadLinks(dto.title),
            streamingServers = createStreamingServers(dto.title),
            cast = emptyList(),
            hasWatch = dto.hasWatch ?: true,
            hasDownload = dto.hasDownload ?: true,
            dbId = dto.id
        )
        // Each movie is stored under both its slug and its numeric id, so a later lookup by either
        // key finds the same entry.
        dynamicMovies[movie.id] = movie
        dynamicMovies[dto.id.toString()] = movie
        return movie
    }











    fun processMovieDetailResponse(response: MovieDetailResponse, isFromCache: Boolean = false): MovieDetailResult {
        val details = response.details
        val mappedMovie = mapMovieDetailsDto(details, response.reviews)
        val similar = response.similarMovies.map { mapMovieListItemDto(it) }
        val mappedReviews = response.reviews.map { apiRev ->
            Review(
                id = "api-rev-${apiRev.id}",
                userName = apiRev.userName.ifBlank { "Cinema Fan" },
                userInitial = if (apiRev.userInitial.isNotBlank()) apiRev.userInitial else apiRev.userName.firstOrNull()?.toString()?.uppercase() ?: "U",
                date = formatReviewDate(apiRev.created),
                comment = apiRev.review
            )
        }

        return MovieDetailResult(mappedMovie, similar, mappedReviews, isFromCache)
    }

    fun getCachedMovieDetailResult(context: Context? = appContext, slugOrId: String): MovieDetailResult? {
        val ctx = context ?: appContext ?: return null
        // Strips the route prefix and any slashes at either end, so "/movies/foo/" becomes "foo".
        val cleanSlug = slugOrId.removePrefix("/movies/").removePrefix("movies/").trim('/')
        
        // Resolve the real slug from an already known movie
        val existingMovie = getMovie(cleanSlug) ?: getMovie(slugOrId)
        val realSlug = existingMovie?.slug

        // Try reading from MovieDetailCacheManager with slugOrId, then realSlug, then the cleaned slug
        val response = MovieDetailCacheManager.getCachedMovieDetail(ctx, slugOrId, realSlug)
            ?: realSlug?.let { if (it.isNotBlank() && it != slugOrId) MovieDetailCacheManager.getCachedMovieDetail(ctx, it) else null }
            ?: (if (cleanSlug != slugOrId) MovieDetailCacheManager.getCachedMovieDetail(ctx, cleanSlug) else null)
            
        return response?.let { processMovieDetailResponse(it, isFromCache = true) }
    }

}

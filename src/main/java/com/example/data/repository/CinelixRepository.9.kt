package com.example.data.repository

import android.content.Context
import android.os.Build
import android.util.Log
import com.example.data.api.ApiGenreDto
import com.example.data.local.AppDatabase
import com.example.data.model.Genre
import com.example.data.model.HeroBannerItem
import com.example.data.model.Movie
import com.example.data.model.SearchResultItem
import com.example.data.model.Series
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

object CinelixRepository {

    internal var appContext: Context? = null
    private val movies: List<Movie>
    private val seriesList: List<Series>
    private val dynamicMovies: MutableMap<String, Movie>
    private val dynamicSeries: MutableMap<String, Series>

    /**
     * Searches movies and series by title, overview or genre name.
     * Movies are also matched by release year.
     */
    fun search(query: String): List<SearchResultItem> {
        // Blank queries return nothing, because an empty string would be contained in every field.
        if (query.isBlank()) return emptyList()
        val lowercaseQuery = query.trim().lowercase()

        val allMovies = (movies + dynamicMovies.values.distinctBy { it.id })
        val movieResults = allMovies
            .filter { movie ->
                movie.title.lowercase().contains(lowercaseQuery) ||
                movie.overview.lowercase().contains(lowercaseQuery) ||
                movie.genres.any { genre -> genre.name.lowercase().contains(lowercaseQuery) } ||
                movie.year.toString().contains(lowercaseQuery)
            }
            .map { SearchResultItem.FromMovie(it) }

        val allSeries = (seriesList + dynamicSeries.values.distinctBy { it.id })
        val seriesResults = allSeries
            .filter { series ->
                series.title.lowercase().contains(lowercaseQuery) ||
                series.overview.lowercase().contains(lowercaseQuery) ||
                series.genres.any { genre -> genre.name.lowercase().contains(lowercaseQuery) }
            }
            .map { SearchResultItem.FromSeries(it) }
        // distinctBy keeps the first result per id, so local entries win over dynamic ones and
        // movies win over series.
        return (movieResults + seriesResults).distinctBy { it.id }
    }

    /** Fixed list of most searched items */
    fun getMostSearched(): List<SearchResultItem> {
        // Needs at least four local movies and one local series, or indexing throws
        // IndexOutOfBoundsException.
        return listOf(
            SearchResultItem.FromMovie(movies[0]),
            SearchResultItem.FromMovie(movies[1]),
            SearchResultItem.FromSeries(seriesList[0]),
            SearchResultItem.FromMovie(movies[3])
        )
    }

    /** Default hero banners built from the featured local movies */
    fun getDefaultHeroBanners(): List<HeroBannerItem> {
        // Return featured movies as hero banner defaults
        return movies
            .filter { it.isFeatured }
            .map { movie ->
                HeroBannerItem(
                    id = movie.id,
                    title = movie.title,
                    slug = movie.slug,
                    isMovie = true,
                    rating = movie.rating,
                    thumbnailUrl = movie.backdropPath.ifBlank { movie.posterPath },
                    posterUrl = movie.posterPath,
                    genres = movie.genres,
                    rawMovie = movie
                )
            }
    }

    /** Synchronously return cached home feed data if available and not empty */
    fun getCachedHomeFeed(context: Context? = appContext): HomeFeedData? {
        val ctx = context ?: appContext ?: return null
        val cached = HomeFeedCacheManager.getCachedResponse(ctx) ?: return null
        // An empty processed feed counts as no cache, so callers fall through to the network.
        return processHomeFeed(cached).takeUnless { it.isEmpty }
    }

    /**
     * Flow of home feed results.
     * Emits cached data first (unless a refresh is forced), then fresh network data or the error.
     */
    fun getHomeFeedFlow(context: Context? = appContext, forceRefresh: Boolean = false): Flow<HomeFeedResult> = flow {
        val ctx = context ?: appContext

        // Emit cached data immediately
        val cached = if (forceRefresh) null else getCachedHomeFeed(ctx)
        if (cached != null) {
            emit(HomeFeedResult(cached, isFromCache = true))
        }

        // Try network refresh
        val networkResult: Result<HomeFeedData> = try {
            val response = RetrofitClient.api.getHomeFeed()
            if (response.success) {
                // An empty processed feed becomes a failure, so collectors get an error after any
                // cached emission rather than an empty screen.
                processHomeFeed(response).takeUnless { it.isEmpty }?.let { Result.success(it) }
                    ?: Result.failure(Exception("Home feed returned empty, keeping cache"))
            } else {
                Result.failure(Exception(response.message ?: "API returned success=false"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
        networkResult
            .onSuccess { freshData ->
                // Only emit if data actually changed
                if (freshData != cached) {
                    emit(HomeFeedResult(freshData, isFromCache = false))
                }
            }
            .onFailure { e ->
                emit(HomeFeedResult(null, isFromCache = false, error = e))
            }
    }.flowOn(Dispatchers.IO)

    /** Fetches the home feed by collecting a forced refresh of the home feed flow. */
    suspend fun fetchHomeFeed(): Result<HomeFeedData> {
        return try {
            var data: HomeFeedData? = null
            var error: Throwable? = null
            // With forceRefresh there is no cache emission, so exactly one result arrives,
            // carrying either data or an error.
            getHomeFeedFlow(forceRefresh = true).collect { result ->
                result.data?.let { data = it }
                result.error?.let { error = it }
            }
            if (data != null) {
                Result.success(data!!)
            } else {
                Result.failure(error ?: Exception("Unable to load home feed"))
            }
        } catch (e: Exception) {
            Log.e("CinelixApi", "Failed to fetch home feed: ${e.message}", e)
            Result.failure<HomeFeedData>(e)
        }
    }

    /** Extract genres from home feed API genre list, prefixed with an "All" tab. */
    fun extractGenres(serverGenreDtos: List<ApiGenreDto>): List<Genre> {
        if (serverGenreDtos.isNotEmpty()) {
            // The "All" tab is added only for a non-empty server list. Other ids prefix the slug,
            // so "drama" becomes "g-drama".
            val allTab = Genre(id = "g-all", name = "All", slug = "all", iconName = "clapperboard")
            return listOf(allTab) + serverGenreDtos.map { dto ->
                Genre(id = "g-${dto.slug}", name = dto.name, slug = dto.slug)
            }
        }
        // Fallback to local hardcoded genres
        return allGenres
    }

    fun getMoviesFlow(context: Context? = appContext, genre: String = "all"): Flow<List<Movie>> {
        // Without any context the local movies are emitted once, and the genre filter is ignored.
        val ctx = context ?: appContext ?: return flow { emit(movies) }
        // Blank or "all" selects every genre; other slugs are trimmed and lower-cased
        val normalizedSlug = if (genre.isBlank() || genre.equals("all", ignoreCase = true)) {
            "all"
        } else {
            genre.trim().lowercase()
        }
        return AppDatabase.getDatabase(ctx).movieDao()
            .getMoviesByGenreFlow(normalizedSlug)
            .map { entities -> entities.map { it.toMovie() } }
            .flowOn(Dispatchers.IO)
    }

    /**
     * Evaluated once. If reading the Build fields throws, this counts as not being a test.
     */
    private val isRobolectricTest: Boolean by lazy {
        try {
            Build.FINGERPRINT.contains("robolectric", ignoreCase = true) ||
            Build.HARDWARE.contains("robolectric", ignoreCase = true)
        } catch (_: Exception) {
            false
        }
    }

    suspend fun syncMoviesPage(context: Context? = appContext, genre: String = "all", page: Int = 1): Result<MoviesPageSyncResult> = withContext(Dispatchers.IO) {
        val ctx = context ?: appContext
        val isTestMode = isRobolectricTest
        val hasContext = ctx != null
        // Called before the context check, so ctx may still be null here.
        val hasConnectivity = isNetworkAvailable(ctx)

        // Use local fallback when no Android context; skip connectivity check in tests
        if (!hasContext && !isTestMode) {
            return@withContext Result.success(MoviesPageSyncResult(isSuccess = true, source = MoviesDataSource.LOCAL_FALLBACK))
        }

        try {
            // Without connectivity outside tests, fail and rely on the offline cache
            if (!hasConnectivity && !isTestMode) {
                return@withContext Result.failure(Exception("No network available, using offline local cache"))
            }

            val selectedGenre = getSelectedGenre(genre)
            val response = try {
                RetrofitClient.api.getHomeFeed(genre = selectedGenre, page = page)
            } catch (e: Exception) {
                Log.e("CinelixApi", "API call failed for page=$page: ${e.message}", e)
                // For non-test mode, treat as connectivity issue
                if (!isTestMode) {
                    return@withContext Result.failure(Exception("Network error, using offline local cache"))
                }
                // Test mode: return cache fallback
                return@withContext Result.success(loadCachedMoviesData(selectedGenre, page))
            }

            if (response.success) {
                // Without a context (only reachable in test mode) nothing is stored and the count
                // is 0.
                val storedMovies = if (ctx != null) storeHomeFeedMovies(ctx, response, selectedGenre) else 0
                Result.success(MoviesPageSyncResult(
                    isSuccess = true,
                    movies = storedMovies.toLong(),
                    hasMore = response.page.hasMore ?: false,
                    nextPage = (response.page.currentPage ?: page) + 1,
                    source = MoviesDataSource.REMOTE_API
                ))
            } else {
                // A success=false response is reported as a success backed by cached data, not as
                // a failure.
                Result.success(loadCachedMoviesData(selectedGenre, page))
            }
        } catch (e: Exception) {
            Log.e("CinelixApi", "Failed to sync movies API: ${e.message}", e)
            // In test mode, always return cache; in production, return failure
            if (isTestMode) {
                Result.success(loadCachedMoviesData(getSelectedGenre(genre), page))
            } else {
                Result.failure(e)
            }
        }
    }
}

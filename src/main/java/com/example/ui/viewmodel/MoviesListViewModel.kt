/*
 * Holds the movie list screen state in a single StateFlow, seeded synchronously from the "all"
 * genre cache and then updated by a page-1 flow and by one-page-at-a-time pagination. Both
 * page1Job and loadMoreJob are shared by every entry point: switching genre cancels both before
 * writing new state, so late results of the old genre cannot land. Page-1 results set currentPage
 * and hasMorePages, which loadMore then reads to choose the next page, so pagination waits on at
 * least one page-1 result.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.repository.CinelixRepository
import com.example.data.repository.MovieListFeedResult
import com.example.utils.toUserFacingErrorMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for the movies list screen.
 *
 * ### Startup
 * [createInitialState] reads the "all" genre cache synchronously, so the first
 * state already holds cached content when it is available.
 *
 * ### Genre switching
 * [onGenreSelected] first renders the cached data of the target genre (if any)
 * and then starts the page-1 fetch through [CinelixRepository.getMoviesPage1Flow].
 *
 * ### Keep former state when data available
 * When fresh page-1 data arrives while more than one page is loaded, the
 * already loaded movies are kept behind the new ones.
 */
class MoviesListViewModel @JvmOverloads constructor(
    application: Application,
    private val repository: CinelixRepository = CinelixRepository
) : AndroidViewModel(application) {

    // ── State ──────────────────────────────────────────────────────────────

    private val _uiState = MutableStateFlow(createInitialState())

    /**
     * Read-only view for the UI; every write goes through a copy of _uiState.value, and
     * viewModelScope runs its coroutines on the main dispatcher, so the read-modify-write steps
     * below do not race each other.
     */
    val uiState: StateFlow<MoviesListUiState> = _uiState.asStateFlow()

    /**
     * Collector of the current page-1 flow; replaced by each loadPage1 call, and its isActive
     * state lets initGenre and onGenreSelected skip restarting a fetch that is still running.
     */
    private var page1Job: Job? = null
    /**
     * Only one pagination request may run at a time; onGenreSelected cancels it so a page of the
     * previous genre is never appended to the new list.
     */
    private var loadMoreJob: Job? = null

    // ── Initialisation ─────────────────────────────────────────────────────

    /**
     * Build initial [MoviesListUiState] synchronously from cache.
     * Falls back to a loading state when there is no usable cache.
     */
    private fun createInitialState(): MoviesListUiState {
        // Any exception from the cache read falls back to the loading state instead of failing
        // construction of the view model.
        return try {
            val cached = repository.getCachedMoviesData(getApplication(), "all")
            if (cached != null && cached.movies.isNotEmpty()) {
                // An empty cached genre list is replaced by the full list from
                // CinelixRepository.getAllGenres, so the tabs are never empty while cached movies
                // are shown.
                val genres = cached.genres.ifEmpty { CinelixRepository.getAllGenres() }
                MoviesListUiState(
                    movies = cached.movies,
                    genres = genres,
                    selectedGenre = "all",
                    isLoading = false,
                    isLoadingMore = false,
                    errorMessage = null,
                    currentPage = cached.lastLoadedPage,
                    hasMorePages = cached.hasNext,
                    fromCache = true
                )
            } else {
                // A cache that exists but has no movies is treated like a missing one; no fetch
                // starts here, that waits for initGenre, onGenreSelected or loadPage1.
                MoviesListUiState(isLoading = true)
            }
        } catch (e: Exception) {
            MoviesListUiState(isLoading = true)
        }
    }

    // ── Navigation ─────────────────────────────────────────────────────────

    /**
     * Set the initial genre of the screen.
     * If that genre is already shown, only page 1 is reloaded (unless a load is running).
     */
    fun initGenre(initialGenre: String) {
        val genre = initialGenre.ifBlank { "all" }
        // Genres compare case-insensitively, so "All" matches "all"; an empty list forces a full
        // switch even for the same genre.
        if (!_uiState.value.selectedGenre.equals(genre, ignoreCase = true) ||
            _uiState.value.movies.isEmpty()
        ) {
            onGenreSelected(genre)
        } else if (page1Job?.isActive != true) {
            loadPage1(genre, forceRefresh = false)
        }
    }

    // ── Genre selection ────────────────────────────────────────────────────

    /**
     * Switch to a different genre tab with instant cache display.
     *
     *  1. **Synchronous** — reads genre cache and updates the UI state.
     *  2. **Async** — starts the fetch via [CinelixRepository.getMoviesPage1Flow].
     */
    fun onGenreSelected(genre: String) {
        val resolvedGenre = genre.ifBlank { "all" }

        // Same genre with content and a running fetch is a no-op; with no running fetch it falls
        // through and refetches.
        if (_uiState.value.selectedGenre.equals(resolvedGenre, ignoreCase = true) &&
            _uiState.value.movies.isNotEmpty()
        ) {
            if (page1Job?.isActive == true) return
        }

        // Both jobs are cancelled before any state write, so neither can overwrite the state
        // written next.
        page1Job?.cancel()
        loadMoreJob?.cancel()

        val targetCache = repository.getCachedMoviesData(getApplication(), resolvedGenre)

        if (targetCache != null && targetCache.movies.isNotEmpty()) {
            _uiState.value = _uiState.value.copy(
                movies = targetCache.movies,
                genres = targetCache.genres.ifEmpty { _uiState.value.genres },
                selectedGenre = resolvedGenre,
                isLoading = false,
                isLoadingMore = false,
                errorMessage = null,
                currentPage = targetCache.lastLoadedPage,
                hasMorePages = targetCache.hasNext,
                fromCache = true
            )
        } else {
            // Genres are left out of the copy and keep their current value; isLoading true and
            // hasMorePages false both make loadMore return until page 1 arrives.
            _uiState.value = _uiState.value.copy(
                movies = emptyList(),
                selectedGenre = resolvedGenre,
                isLoading = true,
                isLoadingMore = false,
                errorMessage = null,
                currentPage = 1,
                hasMorePages = false
            )
        }

        loadPage1(resolvedGenre, forceRefresh = false)
    }

    // ── Page 1 fetch / refresh ─────────────────────────────────────────────

    /**
     * Fetch page 1.
     *
     * @param genre         Target genre.
     * @param forceRefresh  Passed on to the repository; `true` when retrying an empty list.
     */
    fun loadPage1(genre: String = _uiState.value.selectedGenre, forceRefresh: Boolean = false) {
        // Cancelling the previous collector keeps a single writer of page-1 results.
        page1Job?.cancel()
        page1Job = viewModelScope.launch {
            repository.getMoviesPage1Flow(getApplication(), genre, forceRefresh).collect { feedResult ->
                when (feedResult) {
                    is MovieListFeedResult.Loading -> {
                        // Loading shows the spinner only when nothing is on screen, so cached
                        // movies stay visible during the fetch.
                        if (_uiState.value.movies.isEmpty()) {
                            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
                        }
                    }
                    is MovieListFeedResult.Success -> {
                        val existing = _uiState.value.movies
                        val incoming = feedResult.data.movies
                        if (feedResult.isFromCache) {
                            val nextPage = feedResult.data.nextPage
                            // Page number for a cached result: nextPage 4 gives 3, nextPage 1 or
                            // less gives 1, and a null nextPage keeps the current page when it is
                            // above 1, otherwise 1.
                            val pageNum = when {
                                nextPage != null ->
                                    (nextPage - 1).coerceAtLeast(1)
                                _uiState.value.currentPage > 1 ->
                                    _uiState.value.currentPage
                                else -> 1
                            }
                            // A cached result replaces the list entirely, without merging with
                            // what is shown.
                            _uiState.value = _uiState.value.copy(
                                movies = incoming,
                                genres = feedResult.data.genres.ifEmpty { _uiState.value.genres },
                                selectedGenre = genre,
                                isLoading = false,
                                errorMessage = if (incoming.isEmpty()) "No movies available in this genre." else null,
                                currentPage = pageNum,
                                hasMorePages = feedResult.data.hasNext,
                                fromCache = true
                            )
                        } else {
                            // Keep already loaded later pages behind the fresh page 1
                            val finalMovies = if (existing.isNotEmpty() && _uiState.value.currentPage > 1) {
                                // Example: shown [A,B,C,D] at page 2, incoming [E,A]; the appended
                                // part is [B,C,D] and the result is [E,A,B,C,D]; distinctBy also
                                // drops duplicate ids inside incoming.
                                val newIds = incoming.map { it.id }.toSet()
                                val append = existing.filter { it.id !in newIds }
                                (incoming + append).distinctBy { it.id }
                            } else {
                                // With only page 1 loaded, the fresh list replaces the shown one.
                                incoming
                            }
                            // Keeping the current page means the next loadMore continues after the
                            // pages kept behind the fresh data.
                            val pageNum = if (_uiState.value.currentPage > 1)
                                _uiState.value.currentPage else 1
                            _uiState.value = _uiState.value.copy(
                                movies = finalMovies,
                                genres = feedResult.data.genres.ifEmpty { _uiState.value.genres },
                                selectedGenre = genre,
                                isLoading = false,
                                errorMessage = if (finalMovies.isEmpty()) "No movies available in this genre." else null,
                                currentPage = pageNum,
                                hasMorePages = feedResult.data.hasNext,
                                fromCache = false
                            )
                        }
                    }
                    is MovieListFeedResult.NotModified -> {
                        // NotModified leaves movies and currentPage as they are and only clears
                        // the loading and error flags.
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            errorMessage = null,
                            hasMorePages = feedResult.data.hasNext
                        )
                    }
                    is MovieListFeedResult.Error -> {
                        // An error message is shown only when nothing is on screen; with movies
                        // shown, the failure just ends the loading state.
                        if (_uiState.value.movies.isEmpty()) {
                            _uiState.value = _uiState.value.copy(
                                isLoading = false,
                                errorMessage = feedResult.error.toUserFacingErrorMessage()
                            )
                        } else {
                            _uiState.value = _uiState.value.copy(isLoading = false)
                        }
                    }
                }
            }
        }
    }

    /** Load the next page (pagination). Guarded against duplicate triggers. */
    fun loadMore() {
        val state = _uiState.value
        // Returns while page 1 or another page is loading, or when the last response reported no
        // further pages.
        if (state.isLoading || state.isLoadingMore || !state.hasMorePages) return
        if (loadMoreJob?.isActive == true) return

        // Example: currentPage 2 requests page 3; genre and page are captured now, before the
        // request suspends.
        val nextPage = state.currentPage + 1
        val genre = state.selectedGenre
        // Set before launching so a second call in the same frame returns at the first guard.
        _uiState.value = _uiState.value.copy(isLoadingMore = true)

        loadMoreJob = viewModelScope.launch {
            // On success the new page is appended and distinctBy keeps the first occurrence of
            // each id; currentPage advances only then, so after a failure the same page is
            // requested again.
            repository.fetchMoviesPage(getApplication(), nextPage, genre)
                .onSuccess { pageResult ->
                    val combined = (_uiState.value.movies + pageResult.movies)
                        .distinctBy { it.id }
                    _uiState.value = _uiState.value.copy(
                        movies = combined,
                        genres = pageResult.genres.ifEmpty { _uiState.value.genres },
                        isLoadingMore = false,
                        currentPage = nextPage,
                        hasMorePages = pageResult.hasNext
                    )
                }
                .onFailure { _uiState.value = _uiState.value.copy(isLoadingMore = false) }
        }
    }

    /** Reload page 1 when nothing is shown, otherwise retry loading the next page. */
    fun retry() = if (_uiState.value.movies.isEmpty())
        /**
         * An empty list is refetched with forceRefresh true; otherwise loadMore runs, which does
         * nothing when its guards fail.
         */
        loadPage1(_uiState.value.selectedGenre, forceRefresh = true)
    else
        loadMore()

}

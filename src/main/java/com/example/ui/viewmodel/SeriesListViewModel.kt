/*
 * Keeps the season list shown for one genre as a single immutable state that the UI observes,
 * filled page by page. The first state comes from the cached "all" data, and a genre switch first
 * shows that genre's cache, then streams a page-one refresh from the repository. Two jobs are
 * tracked: page1Job collects the page-one feed (loading, cached, fresh, not-modified or error
 * results), and loadMoreJob fetches the next page and appends it. Switching genre cancels both
 * jobs, and each page-one load cancels the previous one, so results for a stale genre stop
 * arriving. retry chooses between a forced page-one reload and another page fetch.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.repository.CinelixRepository
import com.example.data.repository.SeasonListFeedResult
import com.example.utils.toUserFacingErrorMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SeriesListViewModel @JvmOverloads constructor(
    application: Application,
    private val repository: CinelixRepository = CinelixRepository
) : AndroidViewModel(application) {

    /**
     * Computed once, during construction, by reading the cache synchronously.
     */
    private val _uiState = MutableStateFlow(createInitialState())
    val uiState: StateFlow<SeriesListUiState> = _uiState.asStateFlow()

    /**
     * Each job is cancelled before it is replaced, and isActive checks stop a second refresh from
     * starting while one runs.
     */
    private var page1Job: Job? = null
    private var loadMoreJob: Job? = null

    private fun createInitialState(): SeriesListUiState {
        return try {
            // Only the "all" cache is read here. A different genre passed later to initGenre goes
            // through onGenreSelected, and any exception falls back to a plain loading state.
            val cached = repository.getCachedSeasonsData(getApplication<Application>(), "all")
            if (cached != null && cached.seasons.isNotEmpty()) {
                SeriesListUiState(
                    seasons = cached.seasons,
                    genres = cached.genres.ifEmpty { CinelixRepository.getAllGenres() },
                    selectedGenre = "all",
                    isLoading = false,
                    isLoadingMore = false,
                    error = null,
                    currentPage = cached.lastLoadedPage,
                    hasMorePages = cached.hasNext,
                    isOfflineData = true
                )
            } else {
                SeriesListUiState(isLoading = true)
            }
        } catch (e: Exception) {
            SeriesListUiState(isLoading = true)
        }
    }

    fun initGenre(initialGenre: String) {
        val genre = initialGenre.ifBlank { "all" }
        // The comparison ignores case, so "All" matches "all" and no reload happens.
        val sameGenre = _uiState.value.selectedGenre.equals(genre, ignoreCase = true)
        if (sameGenre && _uiState.value.seasons.isNotEmpty()) {
            // Seasons already shown for this genre; only start a refresh if none is running.
            if (page1Job?.isActive == true) return
            // A non-forced refresh keeps the seasons already shown while the feed runs.
            loadPage1(genre, forceRefresh = false)
            return
        }
        onGenreSelected(genre)
    }

    fun onGenreSelected(genre: String) {
        val resolvedGenre = genre.ifBlank { "all" }
        val sameGenre = _uiState.value.selectedGenre.equals(resolvedGenre, ignoreCase = true)
        if (sameGenre && _uiState.value.seasons.isNotEmpty()) {
            // A matching genre with content and a running refresh is a no-op. The same genre with
            // no seasons still falls through and restarts loading.
            if (page1Job?.isActive == true) return
        }

        // Both jobs are cancelled so that a late next page from the old genre cannot be appended
        // to the new genre's list.
        page1Job?.cancel()
        loadMoreJob?.cancel()

        val cached = repository.getCachedSeasonsData(getApplication<Application>(), resolvedGenre)
        _uiState.value = if (cached != null && cached.seasons.isNotEmpty()) {
            _uiState.value.copy(
                seasons = cached.seasons,
                genres = cached.genres.ifEmpty { _uiState.value.genres },
                selectedGenre = resolvedGenre,
                isLoading = false,
                isLoadingMore = false,
                error = null,
                currentPage = cached.lastLoadedPage,
                hasMorePages = cached.hasNext,
                isOfflineData = true
            )
        } else {
            // With no cache the list is cleared and hasMorePages is false, so loadMore returns
            // early until page one arrives.
            _uiState.value.copy(
                seasons = emptyList(),
                selectedGenre = resolvedGenre,
                isLoading = true,
                isLoadingMore = false,
                error = null,
                currentPage = 1,
                hasMorePages = false
            )
        }

        loadPage1(resolvedGenre)
    }

    /**
     * The default genre is read at call time, so retry reloads whatever genre is currently
     * selected.
     */
    fun loadPage1(genre: String = _uiState.value.selectedGenre, forceRefresh: Boolean = false) {
        page1Job?.cancel()
        page1Job = viewModelScope.launch {
            repository.getSeasonsPage1Flow(getApplication<Application>(), genre, forceRefresh).collect { result ->
                when (result) {
                    is SeasonListFeedResult.Loading -> {
                        // Only show the loading state when there is nothing to display yet.
                        if (_uiState.value.seasons.isEmpty()) {
                            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
                        }
                    }
                    is SeasonListFeedResult.Success -> {
                        val currentSeasons = _uiState.value.seasons
                        val freshSeasons = result.data.seasons

                        if (result.isFromCache) {
                            // Example: nextPage 4 restores page 3, nextPage 1 gives 0, which is
                            // coerced to 1, and a null nextPage keeps currentPage if it is above
                            // 1, else uses 1.
                            val restoredPage = result.data.nextPage?.minus(1)?.coerceAtLeast(1)
                                ?: if (_uiState.value.currentPage > 1) _uiState.value.currentPage else 1
                            _uiState.value = _uiState.value.copy(
                                isLoading = false,
                                seasons = freshSeasons,
                                genres = result.data.genres.ifEmpty { _uiState.value.genres },
                                selectedGenre = genre,
                                error = if (freshSeasons.isEmpty()) "No seasons available in this genre." else null,
                                currentPage = restoredPage,
                                hasMorePages = result.data.hasNext,
                                isOfflineData = true
                            )
                        } else {
                            // Keep already loaded later pages: fresh first page, then seasons not in it.
                            val mergedSeasons = if (currentSeasons.isNotEmpty() && _uiState.value.currentPage > 1) {
                                // Example: at page 2 with [A,B,C,D] and a fresh page [B,E],
                                // retained is [A,C,D] and the merged list is [B,E,A,C,D].
                                val retained = currentSeasons.filter { old -> freshSeasons.none { it.id == old.id } }
                                (freshSeasons + retained).distinctBy { it.id }
                            } else {
                                freshSeasons
                            }
                            // Keeping the page lets loadMore continue after the last loaded page
                            // instead of fetching page 2 again.
                            val preservedPage = if (_uiState.value.currentPage > 1) {
                                _uiState.value.currentPage
                            } else {
                                1
                            }
                            _uiState.value = _uiState.value.copy(
                                isLoading = false,
                                seasons = mergedSeasons,
                                genres = result.data.genres.ifEmpty { _uiState.value.genres },
                                selectedGenre = genre,
                                error = if (mergedSeasons.isEmpty()) "No seasons available in this genre." else null,
                                currentPage = preservedPage,
                                hasMorePages = result.data.hasNext,
                                isOfflineData = false
                            )
                        }
                    }
                    is SeasonListFeedResult.NotModified -> {
                        // Seasons and currentPage stay untouched; only the flags and hasMorePages
                        // are updated.
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            error = null,
                            hasMorePages = result.data.hasNext
                        )
                    }
                    is SeasonListFeedResult.Error -> {
                        // An error message is set only when there is nothing on screen.
                        if (_uiState.value.seasons.isEmpty()) {
                            _uiState.value = _uiState.value.copy(
                                isLoading = false,
                                error = result.error.toUserFacingErrorMessage()
                            )
                        } else {
                            // Never replace visible content with an error banner.
                            _uiState.value = _uiState.value.copy(
                                isLoading = false
                            )
                        }
                    }
                }
            }
        }
    }

    fun loadMore() {
        val state = _uiState.value
        // Blocks paging during the first-page load, while another page is loading, or when the
        // last page reported no next page.
        if (state.isLoading || state.isLoadingMore || !state.hasMorePages) return
        if (loadMoreJob?.isActive == true) return

        // Example: currentPage 3 requests page 4.
        val nextPage = state.currentPage + 1
        val genre = state.selectedGenre

        // Set before launching, so repeated scroll calls return at the guard above.
        _uiState.value = state.copy(
            isLoadingMore = true
        )

        loadMoreJob = viewModelScope.launch {
            // Appended seasons are deduplicated by id, keeping the first occurrence. currentPage
            // advances only on success.
            repository.fetchSeasonsPage(getApplication<Application>(), nextPage, genre).onSuccess { data ->
                _uiState.value = _uiState.value.copy(
                    isLoadingMore = false,
                    seasons = (_uiState.value.seasons + data.seasons).distinctBy { it.id },
                    genres = data.genres.ifEmpty { _uiState.value.genres },
                    currentPage = nextPage,
                    hasMorePages = data.hasNext
                )
            }.onFailure {
                // No error is shown, and currentPage is unchanged, so the next loadMore asks for
                // the same page again.
                _uiState.value = _uiState.value.copy(
                    isLoadingMore = false
                )
            }
        }
    }

    /**
     * With an empty list a forced page-one reload runs. Otherwise the next page is fetched, which
     * does nothing if no more pages exist or a load is running.
     */
    fun retry() {
        if (_uiState.value.seasons.isEmpty()) {
            loadPage1(forceRefresh = true)
        } else {
            loadMore()
        }
    }
}

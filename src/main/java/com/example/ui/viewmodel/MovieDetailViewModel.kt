/*
 * Loads one movie's detail for the UI, reading the repository's cache first and fetching only on a
 * miss or a forced refresh. currentMovieId and fetchJob carry state between calls: the id tells
 * whether a refresh targets the movie already shown, and the job lets each call cancel the
 * previous fetch. A fetch result replaces the state wholesale. A failure falls back to the cache,
 * and it becomes an error message only when there is neither cache nor loaded content.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.repository.CinelixRepository
import com.example.utils.toUserFacingErrorMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MovieDetailViewModel @JvmOverloads constructor(
    application: Application,
    private val repository: CinelixRepository = CinelixRepository
) : AndroidViewModel(application) {

    private val _uiState = MutableStateFlow(MovieDetailUiState())
    val uiState: StateFlow<MovieDetailUiState> = _uiState.asStateFlow()

    private var currentMovieId: String? = null
    private var fetchJob: Job? = null

    /**
     * Without forceRefresh, a cached result is shown and no fetch runs. On a cache miss or a
     * forced refresh of another movie, the state is reset before fetching, which drops the
     * previous movie.
     */
    fun loadMovieDetail(movieId: String, forceRefresh: Boolean = false) {
        // This must be read before the next line overwrites currentMovieId. For example, with "a"
        // shown, refresh("a") gives true and loadMovieDetail("b") gives false.
        val isSameMovie = currentMovieId == movieId
        currentMovieId = movieId
        
        // Cancel any previous network fetching job
        fetchJob?.cancel()
        
        // The cancel above has already run, so even a cache hit asks an earlier in-flight fetch to
        // stop before the cached movie is shown.
        if (!forceRefresh) {
            val cached = repository.getCachedMovieDetailResult(getApplication(), movieId)
            if (cached != null) {
                _uiState.value = MovieDetailUiState(
                    movie = cached.movie,
                    similarMovies = cached.similarMovies,
                    apiReviews = cached.apiReviews,
                    isLoading = false,
                    isDetailLoaded = true,
                    errorMessage = null,
                    isFromCache = true,
                    isRefreshing = false
                )
                return // Served from cache
            }
        }
        
        // Loading or refreshing state. A refresh of the same movie keeps its loaded content.
        _uiState.value = if (forceRefresh && isSameMovie && _uiState.value.isDetailLoaded) {
            // Example: with movie "a" loaded, refresh("a") keeps its lists visible with
            // isRefreshing true. refresh("b") takes the else branch and shows an empty loading
            // state with isRefreshing true.
            _uiState.value.copy(isLoading = true, isRefreshing = true, errorMessage = null)
        } else MovieDetailUiState(
            isLoading = true,
            isDetailLoaded = false,
            isFromCache = false,
            isRefreshing = forceRefresh
        )

        // Stored so that the next loadMovieDetail or refresh call cancels this fetch first.
        fetchJob = viewModelScope.launch {
            val result = repository.fetchMovieDetail(movieId, forceRefresh, getApplication())
            
            result.onSuccess { detailResult ->
                // Update UI with the fetched details
                _uiState.value = MovieDetailUiState(
                    movie = detailResult.movie,
                    similarMovies = detailResult.similarMovies,
                    apiReviews = detailResult.apiReviews,
                    isLoading = false,
                    isDetailLoaded = true,
                    errorMessage = null,
                    isFromCache = detailResult.isFromCache,
                    isRefreshing = false
                )
            }.onFailure { error ->
                // Fall back to cache if the fetch fails
                val cached = repository.getCachedMovieDetailResult(getApplication(), movieId)
                // A cache entry wins over the error, so a failed refresh can still show cached
                // data with isFromCache true and no message.
                if (cached != null) {
                    _uiState.value = MovieDetailUiState(
                        movie = cached.movie,
                        similarMovies = cached.similarMovies,
                        apiReviews = cached.apiReviews,
                        isLoading = false,
                        isDetailLoaded = true,
                        errorMessage = null, // Success fallback with cached data
                        isFromCache = true,
                        isRefreshing = false
                    )
                } else {
                    // With no cache, a refresh of loaded content silently keeps that content,
                    // while a first load gets the user-facing error. Both cases clear the loading
                    // flags.
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        errorMessage = if (_uiState.value.isDetailLoaded) null else error.toUserFacingErrorMessage(),
                        isRefreshing = false
                    )
                }
            }
        }
    }

    /**
     * Forcing a refresh skips the cache read, so the repository is always asked to fetch.
     */
    fun refresh(movieId: String) {
        loadMovieDetail(movieId, forceRefresh = true)
    }
}

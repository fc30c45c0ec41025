/*
 * Holds the home screen's feed state for the UI. A cached feed, read synchronously when the view
 * model is built, becomes the first state, and the init block then starts collecting the
 * repository's home-feed flow. Each emitted HomeFeedResult is folded into one StateFlow. Loading
 * and Error change flags or messages only when no list has content. Success with data replaces the
 * whole state, and NotModified just clears the loading flag. Only one collection runs at a time,
 * because each load cancels the previous job.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.repository.CinelixRepository
import com.example.data.repository.HomeFeedResult
import com.example.data.repository.isEmpty
import com.example.utils.toUserFacingErrorMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HomeViewModel @JvmOverloads constructor(
    application: Application,
    private val repository: CinelixRepository = CinelixRepository
) : AndroidViewModel(application) {

    /**
     * This is declared before the init block so it is already set when loadHomeFeed reads
     * _uiState.value. Kotlin runs property initializers and init blocks in declaration order.
     */
    private val _uiState = MutableStateFlow(createInitialState())
    val uiState: StateFlow<HomeFeedUiState> = _uiState.asStateFlow()

    private var loadJob: Job? = null

    init {
        loadHomeFeed()
    }

    private fun createInitialState(): HomeFeedUiState {
        val cached = repository.getCachedHomeFeed(getApplication())
        return if (cached != null && !cached.isEmpty()) {
            HomeFeedUiState(
                heroBanners = cached.heroBanners,
                newMovies = cached.newMovies,
                newSeries = cached.newSeries,
                collections = cached.topCollections,
                isLoading = false,
                errorMessage = null,
                isFromCache = true
            )
        } else {
            HomeFeedUiState(isLoading = true)
        }
    }

    fun loadHomeFeed(forceRefresh: Boolean = false) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            repository.getHomeFeedFlow(getApplication(), forceRefresh).collect { result ->
                when (result) {
                    is HomeFeedResult.Loading -> {
                        // The spinner is shown only when all four lists are empty, so cached
                        // content stays on screen during a background reload.
                        if (_uiState.value.heroBanners.isEmpty() && _uiState.value.newMovies.isEmpty() && _uiState.value.newSeries.isEmpty() && _uiState.value.collections.isEmpty()) {
                            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
                        }
                    }
                    is HomeFeedResult.Success -> {
                        // An empty success keeps whatever lists are already shown but still sets
                        // the message.
                        if (result.data.isEmpty()) {
                            _uiState.value = _uiState.value.copy(
                                isLoading = false,
                                errorMessage = "No media content returned from server."
                            )
                        } else {
                            _uiState.value = HomeFeedUiState(
                                heroBanners = result.data.heroBanners,
                                newMovies = result.data.newMovies,
                                newSeries = result.data.newSeries,
                                collections = result.data.topCollections,
                                isLoading = false,
                                errorMessage = null,
                                isFromCache = result.isFromCache
                            )
                        }
                    }
                    is HomeFeedResult.NotModified -> {
                        _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = null)
                    }
                    is HomeFeedResult.Error -> {
                        // When content is on screen, the error is dropped and only the loading
                        // flag is cleared, so a failed refresh leaves the cached feed showing
                        // without a message.
                        if (_uiState.value.heroBanners.isEmpty() && _uiState.value.newMovies.isEmpty() && _uiState.value.newSeries.isEmpty() && _uiState.value.collections.isEmpty()) {
                            _uiState.value = _uiState.value.copy(
                                isLoading = false,
                                errorMessage = result.error.toUserFacingErrorMessage()
                            )
                        } else {
                            _uiState.value = _uiState.value.copy(isLoading = false)
                        }
                    }
                }
            }
        }
    }

    fun retry() {
        loadHomeFeed(forceRefresh = true)
    }
}

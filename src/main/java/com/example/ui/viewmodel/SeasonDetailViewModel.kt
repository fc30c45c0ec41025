/*
 * Loads one season of a series and publishes it as a single SeasonDetailUiState. A non-forced load
 * first reads the repository's cached result synchronously. Without a cached result, or on
 * refresh, it resets the state or keeps it, then fetches in a coroutine. A failed fetch falls back
 * to the cache before setting an error. Each new load cancels the previous job, and currentKey
 * records which season the state belongs to.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.repository.CinelixRepository
import com.example.data.repository.SeasonDetailResult
import com.example.utils.toUserFacingErrorMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SeasonDetailViewModel @JvmOverloads constructor(
    application: Application,
    private val repository: CinelixRepository = CinelixRepository
) : AndroidViewModel(application) {

    private val _uiState = MutableStateFlow(SeasonDetailUiState())
    val uiState: StateFlow<SeasonDetailUiState> = _uiState.asStateFlow()

    /**
     * Holds the running fetch so that the next load can cancel it before starting its own.
     */
    private var fetchJob: Job? = null
    /**
     * This is the key of the latest request, such as "abc_s2" for slug "abc" and season 2.
     */
    private var currentKey: String? = null

    fun loadSeasonDetail(seriesSlugOrId: String, seasonNumber: Int, forceRefresh: Boolean = false) {
        val key = "${seriesSlugOrId}_s${seasonNumber}"
        // Skips only a completed load of the same season. During a first fetch isDetailLoaded is
        // false, so a repeat call cancels and restarts it.
        if (currentKey == key && !forceRefresh && _uiState.value.isDetailLoaded) return
        // This is read before currentKey is overwritten, because afterwards the comparison would
        // always be true.
        val isSameSeason = currentKey == key
        currentKey = key

        fetchJob?.cancel()

        // A cached result is shown at once and marked isFromCache, with no fetch launched.
        if (!forceRefresh) {
            val cachedResult = repository.getCachedSeasonDetailResult(getApplication(), seriesSlugOrId, seasonNumber)
            if (cachedResult != null) {
                _uiState.value = SeasonDetailUiState(
                    series = cachedResult.series,
                    currentSeason = cachedResult.season,
                    episodes = cachedResult.episodes,
                    cast = cachedResult.cast,
                    similarSeasons = cachedResult.similarSeasons,
                    apiReviews = cachedResult.reviews,
                    availableSeasons = cachedResult.availableSeasons,
                    availableQualities = cachedResult.availableQualities,
                    isLoading = false,
                    isDetailLoaded = true,
                    isFromCache = true
                )
                // The early return means a cached season is fetched again only through refresh.
                return
            }
        }

        // Replaces the whole state, so content from the previous season is not shown while
        // loading. A refresh of the same season keeps its loaded content.
        _uiState.value = if (forceRefresh && isSameSeason && _uiState.value.isDetailLoaded) {
            // isDetailLoaded stays true here, so a non-forced call for this season returns early
            // during the refresh instead of cancelling it.
            _uiState.value.copy(isLoading = true, isRefreshing = true, errorMessage = null)
        } else SeasonDetailUiState(
            isLoading = true,
            isRefreshing = forceRefresh
        )

        // The job runs in viewModelScope, so it is cancelled when the view model is cleared.
        fetchJob = viewModelScope.launch {
            val result = repository.fetchSeasonDetail(seriesSlugOrId, seasonNumber, forceRefresh, getApplication())
            
            // The state is rebuilt from defaults, which also resets isRefreshing and errorMessage,
            // while isFromCache is taken from the repository's result.
            result.onSuccess { cachedResult ->
                _uiState.value = SeasonDetailUiState(
                    series = cachedResult.series,
                    currentSeason = cachedResult.season,
                    episodes = cachedResult.episodes,
                    cast = cachedResult.cast,
                    similarSeasons = cachedResult.similarSeasons,
                    apiReviews = cachedResult.reviews,
                    availableSeasons = cachedResult.availableSeasons,
                    availableQualities = cachedResult.availableQualities,
                    isLoading = false,
                    isDetailLoaded = true,
                    isFromCache = cachedResult.isFromCache
                )
            }.onFailure { error ->
                val cachedResult = repository.getCachedSeasonDetailResult(getApplication(), seriesSlugOrId, seasonNumber)
                // On a failed fetch, any cached copy of this season is shown instead of an error.
                if (cachedResult != null) {
                    _uiState.value = SeasonDetailUiState(
                        series = cachedResult.series,
                        currentSeason = cachedResult.season,
                        episodes = cachedResult.episodes,
                        cast = cachedResult.cast,
                        similarSeasons = cachedResult.similarSeasons,
                        apiReviews = cachedResult.reviews,
                        availableSeasons = cachedResult.availableSeasons,
                        availableQualities = cachedResult.availableQualities,
                        isLoading = false,
                        isDetailLoaded = true,
                        isFromCache = true
                    )
                } else {
                    // Loaded content is kept, and an error message is set only if nothing was
                    // loaded, so a failed refresh just clears the loading flags.
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        isRefreshing = false,
                        errorMessage = if (!_uiState.value.isDetailLoaded) error.toUserFacingErrorMessage() else null
                    )
                }
            }
        }
    }

    /**
     * The forced load skips both the early return and the cached-result shortcut in
     * loadSeasonDetail.
     */
    fun refresh(seriesSlugOrId: String, seasonNumber: Int) {
        loadSeasonDetail(seriesSlugOrId, seasonNumber, forceRefresh = true)
    }
}

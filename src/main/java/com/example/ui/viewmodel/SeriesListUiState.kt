package com.example.ui.viewmodel

import com.example.data.model.Genre
import com.example.data.model.Season

/**
 * State of the series (seasons) list screen (SeriesListViewModel). Defaults: no seasons yet,
 * genre "all", page 1, no error.
 */
data class SeriesListUiState(
    val seasons: List<Season> = emptyList(),
    val genres: List<Genre> = emptyList(),
    val selectedGenre: String = "all",
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val error: String? = null,
    val currentPage: Int = 1,
    val hasMorePages: Boolean = false,
    val isOfflineData: Boolean = false
) {
    // The view model sets error; SeriesListScreen reads it as errorMessage.
    val errorMessage: String? get() = error
}

/*
 * Holds the home feed's state as one immutable value that starts loading, with empty banner,
 * movie, series and collection lists.
 */
package com.example.ui.viewmodel

import com.example.data.model.HeroBannerItem
import com.example.data.model.Movie
import com.example.data.model.Season
import com.example.data.model.TopCollection

/**
 * Data class equality compares all seven fields, so a copy whose values are unchanged compares
 * equal.
 */
data class HomeFeedUiState(
    val heroBanners: List<HeroBannerItem> = emptyList(),
    val newMovies: List<Movie> = emptyList(),
    val newSeries: List<Season> = emptyList(),
    val collections: List<TopCollection> = emptyList(),
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val isFromCache: Boolean = false
)

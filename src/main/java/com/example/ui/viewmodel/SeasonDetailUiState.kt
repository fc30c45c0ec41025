/*
 * Defines the immutable state of the season detail screen, which SeasonDetailViewModel publishes
 * through a StateFlow and either replaces or copies at each load step.
 */
package com.example.ui.viewmodel

import com.example.data.model.AvailableSeason
import com.example.data.model.CastMember
import com.example.data.model.Episode
import com.example.data.model.Review
import com.example.data.model.Season
import com.example.data.model.Series

/**
 * The defaults describe a first load in progress: isLoading is true, isDetailLoaded is false and
 * no error is set.
 */
data class SeasonDetailUiState(
    val series: Series? = null,
    val currentSeason: Season? = null,
    val episodes: List<Episode> = emptyList(),
    val cast: List<CastMember> = emptyList(),
    val similarSeasons: List<Season> = emptyList(),
    val apiReviews: List<Review> = emptyList(),
    val availableSeasons: List<AvailableSeason> = emptyList(),
    val availableQualities: List<String> = emptyList(),
    val isLoading: Boolean = true,
    val isDetailLoaded: Boolean = false,
    val errorMessage: String? = null,
    val isFromCache: Boolean = false,
    val isRefreshing: Boolean = false
)

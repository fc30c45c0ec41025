package com.example.data.repository

import com.example.data.api.SeasonDetailResponse
import com.example.data.model.AvailableSeason
import com.example.data.model.CastMember
import com.example.data.model.Episode
import com.example.data.model.Review
import com.example.data.model.Season
import com.example.data.model.Series

/**
 * Data class to represent the parsed result of a season detail screen load.
 */
data class SeasonDetailResult(
    val season: Season,
    val series: Series,
    val episodes: List<Episode>,
    val cast: List<CastMember>,
    val similarSeasons: List<Season>,
    val reviews: List<Review>,
    val availableSeasons: List<AvailableSeason>,
    val availableQualities: List<String>,
    val rawResponse: SeasonDetailResponse,
    val isFromCache: Boolean = false
)

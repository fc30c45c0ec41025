package com.example.data.repository

import com.example.data.model.HeroBannerItem
import com.example.data.model.Movie
import com.example.data.model.Season
import com.example.data.model.TopCollection

// Content sections of the home feed
data class HomeFeedData(
    val heroBanners: List<HeroBannerItem>,
    val newMovies: List<Movie>,
    val newSeries: List<Season>,
    val topCollections: List<TopCollection>
)

/**
 * True when the [HomeFeedData] holds no banners, movies, series or collections.
 */
fun HomeFeedData.isEmpty(): Boolean {
    // False if any one of the four lists has entries; all must be empty.
    return heroBanners.isEmpty() && newMovies.isEmpty() && 
           newSeries.isEmpty() && topCollections.isEmpty()
}

package com.example.data.repository

/**
 * True when the [HomeFeedData] holds no banners, movies, series or collections.
 */
fun HomeFeedData.isEmpty(): Boolean {
    // False if any one of the four lists has entries; all must be empty.
    return heroBanners.isEmpty() && newMovies.isEmpty() && 
           newSeries.isEmpty() && topCollections.isEmpty()
}

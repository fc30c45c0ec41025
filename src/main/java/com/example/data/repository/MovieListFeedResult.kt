/*
 * Outcomes of a movie list load: failure, loading, unchanged, or success with a flag for cache
 * origin. Error and Loading may carry cached data.
 */
package com.example.data.repository

sealed class MovieListFeedResult {
    data class Error(val error: Throwable, val cachedData: MoviesPageResult? = null) : MovieListFeedResult()
    data class Loading(val cachedData: CachedMoviesData? = null) : MovieListFeedResult()
    data class NotModified(val data: MoviesPageResult) : MovieListFeedResult()
    data class Success(val data: MoviesPageResult, val isFromCache: Boolean) : MovieListFeedResult()
}

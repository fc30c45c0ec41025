/*
 * Wraps a Movie or a Series behind one shared set of fields, so a single search result list can
 * hold both kinds, with the type string naming the source of each entry.
 */
package com.example.data.model

/**
 * Sealed, so a when expression over FromMovie and FromSeries covers every case without an else
 * branch.
 */
sealed class SearchResultItem {
    abstract val id: String
    abstract val title: String
    abstract val year: Int
    abstract val rating: Double
    abstract val overview: String
    abstract val posterPath: String
    abstract val type: String

    /**
     * Each override is read from the wrapped movie once, when the item is constructed.
     */
    data class FromMovie(val movie: Movie) : SearchResultItem() {
        override val id = movie.id
        override val title = movie.title
        override val year = movie.year
        override val rating = movie.rating
        override val overview = movie.overview
        override val posterPath = movie.posterPath
        override val type = "Movie"
    }

    data class FromSeries(val series: Series) : SearchResultItem() {
        override val id = series.id
        override val title = series.title
        override val year = series.year
        override val rating = series.rating
        override val overview = series.overview
        override val posterPath = series.posterPath
        override val type = "Series"
    }
}

/*
 * Wraps either a Movie or a Season so one list can hold both, with id and year read through from
 * the wrapped model.
 */
package com.example.data.repository

import com.example.data.model.Movie
import com.example.data.model.Season

/**
 * Unified grid item model holding one of the supported types.
 */
sealed class GenreMediaItem {
    abstract val id: String
    /**
     * Constant per subclass, "movie" or "season", and not read from the model.
     */
    abstract val type: String
    abstract val year: Int

    data class MovieItem(val movie: Movie) : GenreMediaItem() {
        override val id: String get() = movie.id
        override val year: Int get() = movie.year
        override val type: String get() = "movie"
    }

    data class SeasonItem(val season: Season) : GenreMediaItem() {
        override val id: String get() = season.id
        override val year: Int get() = season.year
        override val type: String get() = "season"
    }
}

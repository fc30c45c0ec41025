/*
 * Holds a cached list of seasons together with its genres and paging position, and rebuilds a
 * SeasonsPageResult from it for the chosen genre.
 */
package com.example.data.repository

import com.example.data.model.Genre
import com.example.data.model.Season

data class CachedSeasonsData(
    val seasons: List<Season>,
    val genres: List<Genre>,
    val lastLoadedPage: Int,
    val hasNext: Boolean,
    val totalCount: Int
) {
    fun toSeasonsPageResult(genre: String): SeasonsPageResult {
        return SeasonsPageResult(
            seasons = seasons,
            totalCount = totalCount,
            hasNext = hasNext,
            nextPage = if (hasNext) lastLoadedPage + 1 else null,
            selectedGenre = genre,
            genres = genres
        )
    }
}

/*
 * Builds a cache row from a network movie item, replacing each null field with a fixed default so
 * the stored row holds no nulls.
 */
package com.example.data.local

import com.example.data.api.MovieListItemDto

/**
 * Maps a [MovieListItemDto] to a Room [MovieEntity] for persistent caching.
 */
fun MovieListItemDto.toMovieEntity(genreSlug: String = "all"): MovieEntity {
    // A null or blank slug becomes "movie-" plus the id, for example id 42 gives "movie-42", and
    // that value serves as both key and slug.
    val safeSlug = if (slug.isNullOrBlank()) "movie-$id" else slug
    return MovieEntity(
        id = safeSlug,
        title = title,
        slug = safeSlug,
        year = year ?: 2024,
        rating = voteAverage ?: 8.0,
        voteCount = 100,
        runtime = formattedRuntime ?: "2h",
        overview = overview ?: "",
        posterPath = poster ?: "",
        backdropPath = if (backdrop.isNullOrBlank() || backdrop!!.contains("None", ignoreCase = true)) poster ?: "" else backdrop!!,
        genresJson = genres.joinToString(","),
        genreSlug = genreSlug,
        dubbedLanguages = dubbedLanguages ?: "",
        hasWatch = hasWatch ?: true,
        hasDownload = hasDownload ?: true
    )
}

/*
 * Stores one season as a row in the Room table cached_seasons and rebuilds a Season model from it.
 * Genres and dubbed languages are kept as comma-separated strings and are split back into lists in
 * toSeason. Episodes are not stored; six are generated on every call.
 */
package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.example.data.model.Episode
import com.example.data.model.Genre
import com.example.data.model.Season
import com.example.data.repository.CinelixRepository

@Entity(tableName = "cached_seasons")
data class SeasonEntity(
    @PrimaryKey
    val id: String,
    val seriesId: String,
    val seriesTitle: String,
    val seriesSlug: String = seriesId,
    val seasonNumber: Int,
    val name: String,
    val year: Int = 2024,
    val rating: Double = 8.0,
    val overview: String = "",
    val posterPath: String = "",
    val backdropPath: String = "",
    val genresJson: String = "",
    val genreSlug: String = "all",
    val dubbedLanguages: String = ""
) {
    fun toSeason(): Season {
        // Each comma-separated genre name becomes a Genre whose slug is the trimmed, lowercased
        // name with spaces turned into hyphens. For example, " Science Fiction" gives slug
        // "science-fiction" and id "g-science-fiction". A blank genresJson falls back to the first
        // entry of CinelixRepository.getAllGenres().
        val mappedGenres = if (genresJson.isNotBlank()) {
            genresJson.split(",").map { 
                val slug = it.trim().lowercase().replace(" ", "-")
                Genre("g-$slug", it.trim(), slug)
            }
        } else {
            listOf(CinelixRepository.getAllGenres().first())
        }
        
        // A blank string yields the single entry "Original" rather than an empty list.
        val dubLangs = if (dubbedLanguages.isNotBlank()) {
            dubbedLanguages.split(",").map { it.trim() }
        } else {
            listOf("Original")
        }

        // Generate six placeholder episodes for the season
        val dynamicEpisodes = (1..6).map { epNum ->
            Episode(
                id = "$id-ep$epNum",
                episodeNumber = epNum,
                name = "Episode $epNum",
                runtime = 50,
                stillPath = if (backdropPath.isBlank()) posterPath else backdropPath,
                overview = overview
            )
        }

        // The result carries six episodes numbered 1 to 6, with ids such as "dark-s2-ep3". Each
        // episode uses the backdrop as its still image, or the poster when the backdrop is blank.
        return Season(
            id = id,
            seriesId = seriesId,
            seriesTitle = seriesTitle,
            seriesSlug = seriesSlug,
            seasonNumber = seasonNumber,
            name = name,
            year = year,
            posterPath = posterPath,
            overview = overview,
            dubbedLanguages = dubLangs,
            episodes = dynamicEpisodes,
            genres = mappedGenres,
            rating = rating,
            backdropPath = backdropPath
        )
    }
}

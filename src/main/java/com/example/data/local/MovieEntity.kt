/*
 * Defines the cached_movies row for a movie and converts it into the Movie model, splitting the
 * comma-separated genre and dubbing columns into lists, with fallbacks when they are blank.
 */
package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.example.data.model.Genre
import com.example.data.model.Movie
import com.example.data.repository.CinelixRepository

@Entity(tableName = "cached_movies")
public data class MovieEntity(
  @PrimaryKey
  public val id: String,
  public val title: String,
  public val slug: String,
  public val year: Int = 2024,
  public val rating: Double = 8.0,
  public val voteCount: Int = 100,
  public val runtime: String = "2h",
  public val overview: String = "",
  public val posterPath: String = "",
  public val backdropPath: String = "",
  public val genresJson: String = "",
  public val genreSlug: String = "all",
  public val dubbedLanguages: String = "",
  public val hasWatch: Boolean = true,
  public val hasDownload: Boolean = true,
) {
  public fun toMovie(): Movie {
    // Genres are stored as a comma-separated list of names; the slug is derived from each name.
    val genresList: List<Genre> = if (genresJson.isNotBlank()) {
      genresJson.split(",").map { name ->
        val cleaned: String = name.trim()
        // Example: "Science Fiction, Drama" gives Genre("g-science-fiction", "Science Fiction",
        // "science-fiction") and Genre("g-drama", "Drama", "drama"), while an empty segment, as in
        // "A,,B", gives id "g-" with an empty name and slug.
        Genre("g-${cleaned.lowercase().replace(" ", "-")}", cleaned,
            cleaned.lowercase().replace(" ", "-"))
      }
    } else {
      // A blank column falls back to the first entry of CinelixRepository.allGenres.
      listOf(CinelixRepository.allGenres.first())
    }

    val dubbedList: List<String> = if (dubbedLanguages.isNotBlank()) {
      // Each language is trimmed, so "English, Hindi" becomes ["English", "Hindi"]; a blank column
      // becomes the single entry "Original".
      dubbedLanguages.split(",").map { it.trim() }
    } else {
      listOf("Original")
    }

    return Movie(
      id = id,
      slug = slug,
      title = title,
      year = year,
      rating = rating,
      voteCount = voteCount,
      runtime = runtime,
      overview = overview,
      posterPath = posterPath,
      backdropPath = backdropPath,
      genres = genresList,
      dubbedLanguages = dubbedList,
      hasWatch = hasWatch,
      hasDownload = hasDownload,
    )
  }
}

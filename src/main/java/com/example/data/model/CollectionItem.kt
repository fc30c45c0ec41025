/*
 * Holds one collection entry that may wrap a Movie or a Season or carry only its own flat fields.
 * Each effective property takes the movie's value first, then the season's, then the flat field.
 * The target properties build navigation keys: targetSlug picks the movie or series slug by
 * isMovieType, and targetSeasonNumber falls back to parsing text.
 */
package com.example.data.model

data class CollectionItem(
    val position: Int,
    val movie: Movie? = null,
    val season: Season? = null,
    val title: String = "",
    val type: String = "movie",
    val slug: String = "",
    val seriesSlug: String? = null,
    val seasonNumber: Int? = null,
    val year: Int = 2026,
    val rating: Double = 0.0,
    val posterUrl: String = "",
    val backdropUrl: String = "",
    val overview: String = "",
    val url: String? = null
) {
    val effectiveTitle: String
        get() = movie?.title ?: season?.let { "${it.seriesTitle} (Season ${it.seasonNumber})" } ?: title

    val effectivePoster: String
        get() = movie?.posterPath ?: season?.posterPath ?: posterUrl

    val effectiveBackdrop: String
        get() = movie?.backdropPath ?: season?.posterPath ?: backdropUrl.ifBlank { posterUrl }

    val effectiveRating: Double
        get() = movie?.rating ?: season?.rating ?: rating

    val effectiveYear: Int
        get() = movie?.year ?: season?.year ?: year

    val effectiveOverview: String
        get() = movie?.overview ?: season?.overview ?: overview

    /**
     * A wrapped movie counts as a movie whatever type says, and type is matched ignoring case.
     */
    val isMovieType: Boolean
        get() = movie != null || type.equals("movie", ignoreCase = true)

    val targetMovieSlug: String
        get() {
            // Blank values are skipped so the next source is tried, and the prefixes are stripped
            // from whichever source wins.
            val raw = movie?.slug?.takeIf { it.isNotBlank() }
                ?: movie?.id?.takeIf { it.isNotBlank() }
                ?: slug.takeIf { it.isNotBlank() }
                ?: url?.removePrefix("/movies/")?.removePrefix("movies/")?.trim() ?: ""
            return raw.removePrefix("/movies/").removePrefix("movies/").trim()
        }

    val targetSeriesSlug: String
        get() {
            val raw = seriesSlug?.takeIf { it.isNotBlank() }
                ?: season?.seriesId?.takeIf { it.isNotBlank() }
                ?: slug.takeIf { it.isNotBlank() }
                ?: url ?: ""
            // For example "/series/foo-season-2" becomes "foo".
            return raw.removePrefix("/series/").removePrefix("series/").trim().let { base ->
                if (base.contains("-season-", ignoreCase = true)) {
                    base.substringBefore("-season-").trim()
                } else {
                    base
                }
            }
        }

    val targetSeasonNumber: Int
        get() {
            // Non-positive numbers are skipped. The regex scans slug, title and url joined by
            // spaces: group 1 holds a "season-N" match and group 2 an "SN" match, so
            // "show-season-3" gives 3 and "Show S2" gives 2, and no match gives 1.
            return seasonNumber?.takeIf { it > 0 }
                ?: season?.seasonNumber?.takeIf { it > 0 }
                ?: Regex("season-(\\d+)|S(\\d+)", RegexOption.IGNORE_CASE)
                    .find("$slug $title ${url ?: ""}")
                    ?.groupValues
                    ?.getOrNull(1)
                    ?.toIntOrNull()
                    ?: Regex("season-(\\d+)|S(\\d+)", RegexOption.IGNORE_CASE)
                        .find("$slug $title ${url ?: ""}")
                        ?.groupValues
                        ?.getOrNull(2)
                        ?.toIntOrNull()
                    ?: 1
        }

    val targetSlug: String
        get() = if (isMovieType) targetMovieSlug else targetSeriesSlug
}

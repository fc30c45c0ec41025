/*
 * Extension members that turn the nullable fields of calendar DTOs into non-null values, sort each
 * item into movie, episode or series, and pull URL slugs and season or episode numbers out of it.
 * The clean accessors swap null for an empty string, 0.0 or an empty list. The classifiers and
 * parsers read fields only through them, so they never handle null. Slugs come from the URL with
 * any query or fragment removed, and fall back to the title; missing season and episode numbers
 * default to 1.
 */
package com.example.data.api

/**
 * A non-blank cursor wins, then a non-blank lastDate, then the dateStr of the last grouped
 * release; that last fallback is not checked for blankness and gives null when the list is null or
 * empty.
 */
val CalendarApiResponse.effectiveCursor: String?
    get() {
        return this.cursor?.takeIf { it.isNotBlank() } 
            ?: this.lastDate?.takeIf { it.isNotBlank() } 
            ?: this.groupedReleases?.lastOrNull()?.dateStr
    }

val CalendarItemDto.cleanTitle: String
    get() {
        return title ?: ""
    }

val CalendarItemDto.cleanSubTitle: String
    get() {
        return subTitle ?: ""
    }

val CalendarItemDto.cleanImageUrl: String
    get() {
        return imageUrl ?: ""
    }

val CalendarItemDto.cleanRating: Double
    get() {
        return rating ?: 0.0
    }

val CalendarItemDto.cleanTime: String
    get() {
        return time ?: ""
    }

val CalendarItemDto.cleanGenres: List<String>
    get() {
        return genres ?: emptyList()
    }

val CalendarItemDto.cleanUrl: String
    get() {
        return url ?: ""
    }

val CalendarItemDto.cleanType: String
    get() {
        return type ?: ""
    }

val CalendarItemDto.cleanTypeLabel: String
    get() {
        return typeLabel ?: ""
    }

val CalendarItemDto.isMovie: Boolean
    get() {
        val tClean = cleanType.lowercase()
        val tlLower = cleanTypeLabel.lowercase()
        val uLower = cleanUrl.lowercase()
        // An explicit isEpisode of true rules out a movie even when the URL contains /movies/,
        // while null counts as not an episode.
        return isEpisode != true && (tClean == "movie" || tlLower.contains("movie") || uLower.contains("/movies/"))
    }

val CalendarItemDto.isEpisodeItem: Boolean
    get() {
        val tClean = cleanType.lowercase()
        val tlLower = cleanTypeLabel.lowercase()
        return isEpisode == true || tClean == "episode" || tlLower.contains("episode")
    }

val CalendarItemDto.isSeries: Boolean
    get() {
        val tClean = cleanType.lowercase()
        val tlLower = cleanTypeLabel.lowercase()
        val uLower = cleanUrl.lowercase()
        // Being checked after isMovie and isEpisodeItem, a series is only reported when neither of
        // those matched, so at most one of the three is true.
        return !isMovie && !isEpisodeItem && (tClean == "series" || tlLower.contains("season") || tlLower.contains("series") || uLower.contains("/series/"))
    }

fun CalendarItemDto.getMovieSlug(): String {
    // Example: "/movies/dune-2/?ref=home#top" loses its query and fragment, becomes
    // "movies/dune-2" after trimming slashes, and yields "dune-2".
    val cleanUrl = cleanUrl.substringBefore("?").substringBefore("#").trim('/')
    var slug = if (cleanUrl.contains("movies/")) {
        cleanUrl.substringAfter("movies/")
    } else if (cleanUrl.contains("movie/")) {
        cleanUrl.substringAfter("movie/")
    } else {
        cleanUrl
    }
    // Keeps only the first segment after the prefix, so "movies/dune/trailer" gives "dune".
    slug = slug.substringBefore('/').trim()
    
    // Fall back to a slug built from the title when the URL has none
    if (slug.isBlank() || slug == "movies" || slug == "movie") {
        slug = cleanTitle.lowercase().replace(Regex(""), "-").trim('-')
    }
    return slug
}

fun CalendarItemDto.getSeriesSlugAndSeason(): Pair<String, Int> {
    val cleanUrl = cleanUrl.substringBefore("?").substringBefore("#").trim('/')
    val seriesPath = if (cleanUrl.contains("series/")) {
        cleanUrl.substringAfter("series/")
    } else {
        cleanUrl
    }
    val pathSegments = seriesPath.split('/')
    val firstSegment = pathSegments.firstOrNull() ?: ""
    
    val urlSeasonMatch = Regex("season-(\\d+)", RegexOption.IGNORE_CASE).find(seriesPath)
    val titleSeasonMatch = Regex("", RegexOption.IGNORE_CASE).find(cleanTitle)
        ?: Regex("Season\\s*(\\d+)", RegexOption.IGNORE_CASE).find(cleanTitle)
        ?: Regex("Season\\s*(\\d+)", RegexOption.IGNORE_CASE).find(cleanSubTitle)
        
    // Season from the URL first, then from title/subtitle, defaulting to 1
    val seasonNum = urlSeasonMatch?.groupValues?.get(1)?.toIntOrNull()
        ?: titleSeasonMatch?.groupValues?.get(1)?.toIntOrNull()
        ?: 1
        
    // Example: "/series/the-show-season-2/" gives firstSegment "the-show-season-2", season 2 from
    // the URL, and slug "the-show".
    val slug = if (urlSeasonMatch != null && firstSegment.contains("season-", ignoreCase = true)) {
        val cut = firstSegment.substringBefore("-season-").takeIf { firstSegment.contains("-season-", ignoreCase = true) }
            ?: firstSegment.substringBefore("season-")
        cut.trim('-')
    } else if (firstSegment.isNotBlank() && !firstSegment.startsWith("season-", ignoreCase = true)) {
        firstSegment.trim('-')
    } else {
        val cleanTitle = cleanTitle
        val removedSeason = cleanTitle.replace(Regex("", RegexOption.IGNORE_CASE), "")
            .replace(Regex("Season\\s*\\d+", RegexOption.IGNORE_CASE), "")
            .lowercase()
            .replace(Regex(""), "-")
            .trim('-')
        removedSeason
    }
    
    // Guarantees a non-empty slug when neither the URL nor the title produced one.
    val finalSlug = slug.ifBlank { "series" }
    
    return finalSlug to seasonNum
}

fun CalendarItemDto.getEpisodeNumber(): Int {
    val subMatch = Regex("Episode\\s+(\\d+)", RegexOption.IGNORE_CASE).find(cleanSubTitle)
        ?: Regex("", RegexOption.IGNORE_CASE).find(cleanSubTitle)
        ?: Regex("Episode\\s+(\\d+)", RegexOption.IGNORE_CASE).find(cleanTitle)
    // An item with no episode number in its subtitle or title is treated as episode 1.
    return subMatch?.groupValues?.get(1)?.toIntOrNull() ?: 1
}

/*
 * Converts the two Top 10 API shapes, a result entry and a detail collection, into the app's
 * TopCollection model. Each incoming item becomes a CollectionItem that carries a Movie when its
 * type equals "movie" ignoring case, and a Season otherwise, never both, plus flat copies of the
 * shared fields. Missing strings become empty, missing ratings 0.0, missing years a fixed default
 * year, and blank strings are treated as missing. The two mappers share item rules but differ in
 * where the banner and channel come from, whether overviews are kept and how tags are chosen.
 */
package com.example.data.api

import com.example.data.model.CollectionItem
import com.example.data.model.Movie
import com.example.data.model.Season
import com.example.data.model.TopCollection

fun Top10ResultDto.toTopCollection(): TopCollection {
    // The banner prefers a non-blank lead banner image, then a YouTube thumbnail address built
    // from videoid, and is empty when neither exists.
    val relatedPoster = leadBanner?.imageUrl?.takeIf { it.isNotBlank() }
        ?: videoid?.let { "https://img.youtube.com/vi/" + it + "" }
        ?: ""
    // The channel falls back from the lead banner's channel to this DTO's own channelName to the
    // literal "Curated".
    val channelName = leadBanner?.channel?.takeIf { it.isNotBlank() }
        ?: channelName?.takeIf { it.isNotBlank() }
        ?: "Curated"

    // Items keep the API order and positions; nothing is sorted, filtered or deduplicated here.
    val items = sliderItems.map { it ->
        val isMovie = it.type.equals("movie", true)
        // An explicit seasonNumber always wins; when nothing yields a number the value is 1, which
        // movie items receive too.
        val sn = it.seasonNumber
            ?: Regex("", RegexOption.IGNORE_CASE).find(it.title)?.groupValues?.get(1)?.toIntOrNull()
            ?: 1
        // Series items without a seriesSlug derive one by cutting the slug before "-season-", so
        // "dark-season-2" gives "dark"; a slug without that marker stays whole, and movies keep
        // null.
        val seriesSlug = it.seriesSlug?.takeIf { it.isNotBlank() }
            ?: if (!isMovie) it.slug.substringBefore("-season-").trim(*charArrayOf()) else null
        // Movie ids use the slug when non-blank, else the numeric id as text; Season ids are built
        // from the series slug (or the item slug) plus the season number, so seasons of one series
        // stay distinct.
        CollectionItem(
            position = it.position,
            movie = if (isMovie) Movie(
                id = it.slug.takeIf { s -> s.isNotBlank() } ?: it.id.toString(),
                slug = it.slug,
                title = it.title,
                year = it.year ?: 2026,
                rating = it.rating ?: 0.0,
                overview = "",
                posterPath = it.poster ?: "",
                backdropPath = it.backdrop ?: "",
                numericId = it.id
            ) else null,
            season = if (!isMovie) Season(
                id = (seriesSlug ?: it.slug) + "" + sn,
                seriesId = seriesSlug ?: it.slug,
                seriesTitle = it.seriesTitle?.takeIf { s -> s.isNotBlank() }
                    ?: it.title.replace(Regex("", RegexOption.IGNORE_CASE), "").trim(),
                seasonNumber = sn,
                name = it.title,
                year = it.year ?: 2026,
                posterPath = it.poster ?: "",
                overview = ""
            ) else null,
            title = it.title,
            type = it.type,
            slug = it.slug,
            seriesSlug = seriesSlug,
            seasonNumber = sn,
            year = it.year ?: 2026,
            rating = it.rating ?: 0.0,
            posterUrl = it.poster ?: "",
            backdropUrl = it.backdrop ?: "",
            overview = "",
            url = it.url
        )
    }
    // A blank collection slug falls back to the numeric id as text, and the tags here are always
    // "Top10", the resolved channel and the default year.
    return TopCollection(
        id = id.toString(),
        slug = slug.takeIf { it.isNotBlank() } ?: id.toString(),
        title = title,
        channel = channelName,
        youtubeVideoId = videoid ?: "",
        bannerThumbnail = relatedPoster,
        items = items,
        tags = listOf("Top10", channelName, "2026")
    )
}

fun Top10DetailCollectionDto.toTopCollection(): TopCollection {
    val relatedPoster = thumbnail?.takeIf { it.isNotBlank() }
        ?: videoid?.let { "https://img.youtube.com/vi/" + it + "" }
        ?: ""
    // Unlike the result mapper, the channel comes only from the nested channel object's name, with
    // the same "Curated" fallback.
    val channelName = channel?.name?.takeIf { it.isNotBlank() } ?: "Curated"

    // Item rules match the result mapper, except that each item's overview is copied into the
    // movie, season and item, empty when null.
    val mappedItems = items.map { it ->
        val isMovie = it.type.equals("movie", true)
        val sn = it.seasonNumber
            ?: Regex("", RegexOption.IGNORE_CASE).find(it.title)?.groupValues?.get(1)?.toIntOrNull()
            ?: 1
        val seriesSlug = it.seriesSlug?.takeIf { it.isNotBlank() }
            ?: if (!isMovie) it.slug.substringBefore("-season-").trim(*charArrayOf()) else null
        CollectionItem(
            position = it.position,
            movie = if (isMovie) Movie(
                id = it.slug.takeIf { s -> s.isNotBlank() } ?: it.id.toString(),
                slug = it.slug,
                title = it.title,
                year = it.year ?: 2026,
                rating = it.rating ?: 0.0,
                overview = it.overview ?: "",
                posterPath = it.poster ?: "",
                backdropPath = it.backdrop ?: "",
                numericId = it.id
            ) else null,
            season = if (!isMovie) Season(
                id = (seriesSlug ?: it.slug) + "" + sn,
                seriesId = seriesSlug ?: it.slug,
                seriesTitle = it.seriesTitle?.takeIf { s -> s.isNotBlank() }
                    ?: it.title.replace(Regex("", RegexOption.IGNORE_CASE), "").trim(),
                seasonNumber = sn,
                name = it.title,
                year = it.year ?: 2026,
                posterPath = it.poster ?: "",
                overview = it.overview ?: ""
            ) else null,
            title = it.title,
            type = it.type,
            slug = it.slug,
            seriesSlug = seriesSlug,
            seasonNumber = sn,
            year = it.year ?: 2026,
            rating = it.rating ?: 0.0,
            posterUrl = it.poster ?: "",
            backdropUrl = it.backdrop ?: "",
            overview = it.overview ?: "",
            url = it.url
        )
    }
    // Tags sent by the API are kept when the list is non-empty; the default trio is used only for
    // an empty list.
    return TopCollection(
        id = id.toString(),
        slug = slug.takeIf { it.isNotBlank() } ?: id.toString(),
        title = title,
        channel = channelName,
        youtubeVideoId = videoid ?: "",
        bannerThumbnail = relatedPoster,
        items = mappedItems,
        tags = if (tags.isNotEmpty()) tags else listOf("Top10", channelName, "2026")
    )
}

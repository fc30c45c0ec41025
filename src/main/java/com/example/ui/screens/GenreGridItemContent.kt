package com.example.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.example.data.model.Movie
import com.example.data.model.Season
import com.example.data.repository.GenreMediaItem
import com.example.ui.components.CompactMediaCard

/**
 * Draws one grid cell. Movies and seasons become CompactMediaCard, and any other item type throws.
 */
class GenreGridItemContent(private val items: List<GenreMediaItem>, private val onMovieClick: (Movie) -> Unit, private val onSeasonClick: (Season) -> Unit) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C464@19670L22:LazyGridDsl.kt#7791vq")
        var dirty = changed
        // When the caller gave no change state for scope, the composer decides: 0x4 means changed,
        // 0x2 means unchanged.
        if ((changed and 0x6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 0x4 else 0x2
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
        }
        // Skips only when the flags show both scope and index unchanged and the composer allows
        // skipping.
        if ((dirty and 0x93) == 0x92 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(699646206, dirty, -1, "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:464)") // LazyGridDsl.kt:464
            }
            // Throws IndexOutOfBoundsException when index is outside items.
            val item = items[index]
            composer.startReplaceGroup(-194120773)
            sourceInformation(composer, "C:GenreDetailScreen.kt#2thlc2")
            when {
                item is GenreMediaItem.MovieItem -> {
                    composer.startReplaceGroup(-194074553)
                    sourceInformation(composer, "339@14006L23,333@13672L456")
                    val movie = item.movie
                    val title = movie.title
                    val posterPath = movie.posterPath
                    val year = movie.year
                    val rating = movie.rating
                    sourceInformationMarkerStart(composer, 547941599, "CC(remember):GenreDetailScreen.kt#9igjgp")
                    // Builds a new action when the callback or movie instance changed, or when
                    // nothing is cached yet. Otherwise the cached one is reused, so the card keeps
                    // the same instance.
                    val invalid = composer.changed(onMovieClick) or composer.changedInstance(movie)
                    val cached = composer.rememberedValue()
                    val onClick = if (invalid || cached == Composer.Empty) {
                        val movieClickAction = MovieClickAction(onMovieClick, movie)
                        composer.updateRememberedValue(movieClickAction)
                        movieClickAction
                    } else {
                        cached
                    } as Function0<Unit>
                    sourceInformationMarkerEnd(composer)
                    // The prefix keeps movie and season strings apart when ids match. For example,
                    // id 42 gives "genre_movie_42".
                    CompactMediaCard(title, posterPath, year, rating, "Movie", null, null, false, onClick, null, "genre_movie_" + movie.id, composer, 0x6000, 0, 0x2e0)
                    composer.endReplaceGroup()
                }
                item is GenreMediaItem.SeasonItem -> {
                    composer.startReplaceGroup(-193459327)
                    sourceInformation(composer, "350@14628L25,345@14294L460")
                    val season = item.season
                    sourceInformationMarkerStart(composer, 547961505, "CC(remember):GenreDetailScreen.kt#9igjgp")
                    // Same caching rule as movies, keyed on onSeasonClick and the season instance.
                    val invalid = composer.changed(onSeasonClick) or composer.changedInstance(season)
                    val cached = composer.rememberedValue()
                    val onClick = if (invalid || cached == Composer.Empty) {
                        val seasonClickAction = SeasonClickAction(onSeasonClick, season)
                        composer.updateRememberedValue(seasonClickAction)
                        seasonClickAction
                    } else {
                        cached
                    } as Function0<Unit>
                    sourceInformationMarkerEnd(composer)
                    // The title reads like "Alpha - S2" for seriesTitle "Alpha" and seasonNumber
                    // 2.
                    CompactMediaCard("${season.seriesTitle} - S${season.seasonNumber}", season.posterPath, season.year, null, null, null, season.seasonNumber, false, onClick, null, "genre_season_" + season.id, composer, 0, 0, 0x2b8)
                    composer.endReplaceGroup()
                }
                else -> {
                    // Opens and closes an empty group before throwing, so this branch's groups
                    // stay balanced.
                    composer.startReplaceGroup(547927368)
                    composer.endReplaceGroup()
                    throw NoWhenBranchMatchedException()
                }
            }
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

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
import kotlin.NoWhenBranchMatchedException

/**
 * Grid cell content: shows a movie or season card for the item at the given index, with its click
 * bound to that item.
 */
class NetworkDetailGridItem(
    private val items: List<GenreMediaItem>,
    private val onMovieClick: (Movie) -> Unit,
    private val onSeasonClick: (Season) -> Unit,
) : (LazyGridItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C464@19670L22:LazyGridDsl.kt#7791vq")
        var changed = changed
        // Bits 0x6 describe scope. If the caller left them unset, ask the composer: 4 marks
        // changed, 2 unchanged.
        if (changed and 0x6 == 0) {
            changed = changed or if (composer.changed(scope)) 4 else 2
        }
        // Bits 0x30 do the same for index: 32 marks changed, 16 unchanged.
        if (changed and 0x30 == 0) {
            changed = changed or if (composer.changed(index)) 32 else 16
        }
        // Mask 0x93 equal to 0x92 means scope and index are both flagged unchanged. If the
        // composer may also skip, the previous output is kept.
        if (changed and 0x93 == 0x92 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Trace start and end are both guarded by isTraceInProgress, so they always pair up.
            if (isTraceInProgress()) {
                traceEventStart(699646206, changed, -1, "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:464)")
            }
            val item = items[index]
            // Every startReplaceGroup below is closed by a matching endReplaceGroup. The outer
            // group closes after the branch.
            composer.startReplaceGroup(-628273587)
            sourceInformation(composer, "C:NetworkDetailScreen.kt#2thlc2")
            if (item is GenreMediaItem.MovieItem) {
                composer.startReplaceGroup(-628229444)
                sourceInformation(composer, "427@17203L23,421@16845L490")
                val movie = item.movie
                CompactMediaCard(
                    title = movie.title,
                    posterPath = movie.posterPath,
                    year = movie.year,
                    rating = movie.rating,
                    typeLabel = "Movie",
                    onClick = sourceInformationMarkerStart(
                        composer = composer,
                        key = -20251748,
                        sourceInformation = "CC(remember):NetworkDetailScreen.kt#9igjgp",
                    ).let {
                        // The click action is rebuilt only when the callback or the movie changes.
                        // Otherwise the stored instance is reused.
                        val invalid = composer.changed(onMovieClick) or composer.changedInstance(movie)
                        var remembered = composer.rememberedValue()
                        // Composer.Empty means nothing has been stored at this slot yet.
                        if (invalid || remembered === Composer.Empty) {
                            remembered = NetworkDetailMovieClickAction(onMovieClick, movie)
                            composer.updateRememberedValue(remembered)
                        }
                        remembered
                    }.let {
                        sourceInformationMarkerEnd(composer)
                        it as kotlin.jvm.functions.Function0<kotlin.Unit>
                    },
                    testTag = "network_movie_" + movie.id,
                    composer = composer,
                    changed = 24576,
                )
                composer.endReplaceGroup()
            } else if (item is GenreMediaItem.SeasonItem) {
                composer.startReplaceGroup(-627560371)
                sourceInformation(composer, "440@18012L25,433@17517L631")
                val season = item.season
                CompactMediaCard(
                    title = season.seriesTitle + " - S" + season.seasonNumber,
                    posterPath = season.posterPath,
                    year = season.year,
                    rating = season.rating,
                    typeLabel = "Season " + season.seasonNumber,
                    seasonNumber = season.seasonNumber,
                    onClick = sourceInformationMarkerStart(
                        composer = composer,
                        key = -20225858,
                        sourceInformation = "CC(remember):NetworkDetailScreen.kt#9igjgp",
                    ).let {
                        // This uses the same rebuild rule as the movie branch, checking the
                        // callback and the season.
                        val invalid = composer.changed(onSeasonClick) or composer.changedInstance(season)
                        var remembered = composer.rememberedValue()
                        if (invalid || remembered === Composer.Empty) {
                            remembered = NetworkDetailSeasonClickAction(onSeasonClick, season)
                            composer.updateRememberedValue(remembered)
                        }
                        remembered
                    }.let {
                        sourceInformationMarkerEnd(composer)
                        it as kotlin.jvm.functions.Function0<kotlin.Unit>
                    },
                    testTag = "network_season_" + season.id,
                    composer = composer,
                    changed = 0,
                )
                composer.endReplaceGroup()
            } else {
                // Any other item type throws NoWhenBranchMatchedException during composition.
                composer.startReplaceGroup(-20266890)
                composer.endReplaceGroup()
                throw NoWhenBranchMatchedException()
            }
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

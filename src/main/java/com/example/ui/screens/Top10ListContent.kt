/*
 * Builds the rows of a Top 10 lazy list for one collection: a header first, then one poster card
 * for each collection item, in list order. An item is drawn as a movie card if it has a movie or
 * is of movie type, and as a season card otherwise. When the model it needs is missing, one is
 * rebuilt from the item's effective fields. A rank badge showing the item's position sits over the
 * top-right corner of every card.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.CollectionItem
import com.example.data.model.Movie
import com.example.data.model.Season
import com.example.data.model.TopCollection
import com.example.ui.components.MoviePosterCard
import com.example.ui.components.Top10SeasonCard
import com.example.ui.theme.cinelixBorder

/**
 * Used where a LazyListScope builder is expected, and invoking it adds rows to the given scope.
 */
internal class Top10ListContent(
    private val col: TopCollection,
    private val onCollectionClick: (TopCollection) -> Unit,
    private val onMovieClick: (Movie) -> Unit,
    private val onSeasonClick: (Season) -> Unit
) : (androidx.compose.foundation.lazy.LazyListScope) -> Unit {
    override fun invoke(scope: androidx.compose.foundation.lazy.LazyListScope) {
        // The header is added as a single item before the loop, so it stays at index zero ahead of
        // every collection item.
        scope.item(content = Top10CollectionHeader(onCollectionClick = onCollectionClick, col = col))

        // Read once per call, so the count and every index lookup below use this same list and
        // each index stays in range.
        val items = col.items

        // Returns null for every item, so all rows share the same content type.
        val itemsFun: (CollectionItem) -> Any? = { null }

        scope.items(
            count = items.size,
            key = null,
            contentType = { itemsFun(items[it]) },
            itemContent = {
                val firstItem = items[it]
                // Use display title/poster
                val _movie = firstItem.movie
                val movie = if (_movie == null) {
                    // Reached only when the item has no movie; a movie-type item then gets a Movie
                    // built with targetSlug as both its id and its slug.
                    if (firstItem.isMovieType) {
                        Movie(
                            id = firstItem.targetSlug,
                            slug = firstItem.targetSlug,
                            title = firstItem.effectiveTitle,
                            year = firstItem.effectiveYear,
                            rating = firstItem.effectiveRating,
                            posterPath = firstItem.effectivePoster,
                            overview = firstItem.effectiveOverview,
                            backdropPath = firstItem.effectiveBackdrop
                        )
                    } else {
                        null
                    }
                } else {
                    _movie
                }
                val _season = firstItem.season
                val season = if (_season == null) {
                    // Movie-type items never get a fallback season, so they depend on the movie
                    // branch alone.
                    if (firstItem.isMovieType) {
                        null
                    } else {
                        // The id joins slug and season number, e.g. targetSlug "show" with season
                        // 2 gives "show-s2"; seriesId falls back to targetSlug.
                        Season(
                            id = "${firstItem.targetSlug}-s${firstItem.targetSeasonNumber}",
                            seriesId = firstItem.seriesSlug ?: firstItem.targetSlug,
                            seriesTitle = firstItem.effectiveTitle,
                            seasonNumber = firstItem.targetSeasonNumber,
                            name = firstItem.effectiveTitle,
                            posterPath = firstItem.effectivePoster,
                            overview = firstItem.effectiveOverview
                        )
                    }
                } else {
                    _season
                }

                Box(
                    modifier = Modifier
                        .width(125.dp)
                        .testTag("top10_item_${firstItem.position}_${col.id}"),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Movie wins over season, so an item with both shows only the movie card. One
                    // of the two is always non-null here: when there is no movie, the item is not
                    // of movie type, so a season is either taken from the item or built.
                    if (movie != null) {
                        MoviePosterCard(
                            movie = movie,
                            onClick = { onMovieClick(movie) },
                            width = 125.dp,
                            height = 180.dp
                        )
                    } else if (season != null) {
                        Top10SeasonCard(
                            season = season,
                            onClick = { onSeasonClick(season) },
                            width = 125.dp,
                            height = 180.dp
                        )
                    }

                    // Rank Number Overlay
                    Box(
                        modifier = Modifier
                            .padding(5.dp)
                            .align(Alignment.TopEnd)
                            .clip(RoundedCornerShape(4.dp))
                            .background(Color.Black.copy(alpha = 0.85f))
                            .border(0.5.dp, cinelixBorder, RoundedCornerShape(4.dp))
                            .padding(horizontal = 5.dp, vertical = 1.5.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Shows the position after a hash, for example position 1 gives "#1". The
                        // badge is declared after the card, so it draws on top of it at the top
                        // end of the 125 dp box.
                        Text(
                            text = "#${firstItem.position}",
                            color = Color.White,
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Black
                        )
                    }
                }
            }
        )
    }
}

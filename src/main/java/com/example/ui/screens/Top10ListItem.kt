/*
 * Builds the pieces of the Top-10 collection list: an item composable that renders one collection,
 * a LazyListScope builder for a collection's row, the header card shown first in a row, and a
 * placeholder row for loading. The first two delegate to Top10ListItemContent and
 * Top10ListContent, forwarding all three click callbacks. The header card and the placeholder's
 * first box share the same 150 by 180dp size and 14dp corners, so rows keep their size when loaded
 * content replaces the skeleton.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.model.Movie
import com.example.data.model.Season
import com.example.data.model.TopCollection
import com.example.ui.components.MediaCardSkeleton
import com.example.ui.components.pulseEffect
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixTextMuted

/** One collection of the Top-10 list: a horizontal row of its header card and ranked items. */
@Composable
internal fun LazyItemScope.Top10ListItem(
    collection: TopCollection,
    onCollectionClick: (TopCollection) -> Unit,
    onMovieClick: (Movie) -> Unit,
    onSeasonClick: (Season) -> Unit
) {
    // Wraps the one collection in a single-element list and calls the returned item content at
    // once with this item scope and index 0, the only index that list has.
    Top10ListItemContent(listOf(collection), onCollectionClick, onMovieClick, onSeasonClick)(this, 0)
}

/** Row content of one collection: the header card, then one ranked card per item (Top10ListContent). */
internal fun top10CollectionRowContent(
    collection: TopCollection,
    onCollectionClick: (TopCollection) -> Unit,
    onMovieClick: (Movie) -> Unit,
    onSeasonClick: (Season) -> Unit
): LazyListScope.() -> Unit = Top10ListContent(collection, onCollectionClick, onMovieClick, onSeasonClick)

/** First card of a collection row: banner, channel and title; a tap opens the story. */
internal fun Top10CollectionHeader(
    onCollectionClick: (TopCollection) -> Unit,
    col: TopCollection
): @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier
            .width(150.dp)
            .height(180.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(cinelixCardDark)
            .border(1.dp, cinelixGreen.copy(alpha = 0.6f), RoundedCornerShape(14.dp))
            .clickable { onCollectionClick(col) }
            .testTag("top10_collection_${col.id}")
    ) {
        // Cropped to fill the whole card; the scrim and texts below are drawn on top of it in this
        // order.
        AsyncImage(
            model = col.bannerThumbnail,
            contentDescription = col.title,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // Darkens from 40% black at the top to 95% at the bottom, so the title and "Watch Story"
        // text at the bottom stay readable over any banner.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(Color.Black.copy(alpha = 0.4f), Color.Black.copy(alpha = 0.95f))
                    )
                )
        )
        // The channel name sits top left, cut to one line.
        Text(
            text = col.channel,
            color = cinelixTextMuted,
            fontSize = 9.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(8.dp)
        )
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = "TOP 10",
                color = cinelixGreen,
                fontSize = 10.sp,
                fontWeight = FontWeight.Black
            )
            // Up to three lines at 14sp line height, so the title takes at most 42sp of the card's
            // height.
            Text(
                text = col.title,
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
                lineHeight = 14.sp
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(3.dp)
            ) {
                // The icon and label are only a cue; the tap is handled by the clickable on the
                // whole card.
                Icon(
                    imageVector = Icons.Default.PlayArrow,
                    contentDescription = null,
                    tint = cinelixGreen,
                    modifier = Modifier.size(12.dp)
                )
                Text(
                    text = "Watch Story",
                    color = Color.White,
                    fontSize = 9.5.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}

/** Placeholder of one collection row while the first page loads. */
@Composable
internal fun CollectionSkeletonItem() {
    // Mimics a loaded row: a 150dp header box and two 125dp media cards with 10dp gaps, 420dp in
    // all, each 180dp tall.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Box(
            modifier = Modifier
                .width(150.dp)
                .height(180.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(cinelixCardDark)
                .border(1.dp, cinelixBorder, RoundedCornerShape(14.dp))
                .pulseEffect()
        )
        MediaCardSkeleton(isMovie = true, width = 125.dp, height = 180.dp)
        MediaCardSkeleton(isMovie = true, width = 125.dp, height = 180.dp)
    }
}

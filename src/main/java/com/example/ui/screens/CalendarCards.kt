/*
 * Draws the cards for calendar releases: movie and season releases share one 120dp poster card
 * that differs only in its fallback badge label and test tag, while episodes get a wide 260x110dp
 * card with the poster on the left and text on the right. Both layouts read the item's clean*
 * values and show the type label in a green badge, with a default per card when it is blank. Both
 * end with the same meta line of rating, air time and first genre. Callers supply the click
 * handler, and the cards hold no state of their own.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.api.CalendarItemDto
import com.example.data.api.cleanGenres
import com.example.data.api.cleanImageUrl
import com.example.data.api.cleanRating
import com.example.data.api.cleanSubTitle
import com.example.data.api.cleanTime
import com.example.data.api.cleanTitle
import com.example.data.api.cleanTypeLabel
import com.example.data.api.getMovieSlug
import com.example.ui.components.MiniBadge
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixTextMuted

/** Movie release of a calendar day: poster card with the type label and rating. */
@Composable
fun CalendarMovieCard(item: CalendarItemDto, onClick: () -> Unit) {
    // The test tag uses the movie slug here, while the season and episode cards tag by cleanTitle.
    CalendarPosterCard(item, "New Movie", onClick, "calendar_movie_${item.getMovieSlug()}")
}

/** Season release of a calendar day: poster card like the movie one. */
@Composable
fun CalendarSeriesCard(item: CalendarItemDto, onClick: () -> Unit) {
    CalendarPosterCard(item, "New Season", onClick, "calendar_series_${item.cleanTitle}")
}

/** Episode release of a calendar day: wide card with poster, show, episode line and air time. */
@Composable
fun CalendarEpisodeCard(item: CalendarItemDto, onClick: () -> Unit) {
    // Clip comes before background, border and clickable, so the dark fill and the press ripple
    // both stay inside the 12dp rounded shape.
    Row(
        modifier = Modifier
            .width(260.dp)
            .height(110.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(cinelixCardDark)
            .border(1.dp, cinelixBorder, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .testTag("calendar_episode_${item.cleanTitle}"),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Fills the card's 110dp height and takes its width from the 2:3 ratio, about 73dp,
        // leaving the rest of the 260dp, less the 10dp gap, to the text column.
        AsyncImage(
            model = item.cleanImageUrl,
            contentDescription = item.cleanTitle,
            modifier = Modifier
                .fillMaxHeight()
                .aspectRatio(2f / 3f)
                .background(Color.Black),
            contentScale = ContentScale.Crop
        )
        // weight(1f) gives this column whatever width the poster leaves. The end padding keeps
        // text off the card edge because the Row itself has no padding.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(vertical = 8.dp)
                .padding(end = 8.dp),
            verticalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            // A blank or whitespace-only type label falls back to "New Episode".
            MiniBadge(
                text = item.cleanTypeLabel.ifBlank { "New Episode" },
                backgroundColor = cinelixGreen,
                textColor = Color.Black
            )
            Text(
                text = item.cleanTitle,
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Unlike the poster card, the subtitle is always laid out here, even when blank, and
            // may wrap to two lines before it is ellipsized.
            Text(
                text = item.cleanSubTitle,
                color = cinelixTextMuted,
                fontSize = 10.5.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                lineHeight = 13.sp
            )
            CalendarMetaLine(item)
        }
    }
}

/**
 * Shared body of the movie and season cards: a 120dp column whose poster box is 120dp wide and, at
 * 2:3, 180dp tall, with title, optional subtitle and meta line below. defaultLabel fills the badge
 * when the item has no type label, and tag becomes the test tag of the whole column, which is also
 * the single click target.
 */
@Composable
private fun CalendarPosterCard(item: CalendarItemDto, defaultLabel: String, onClick: () -> Unit, tag: String) {
    Column(
        modifier = Modifier
            .width(120.dp)
            .clickable(onClick = onClick)
            .testTag(tag),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2f / 3f)
                .clip(RoundedCornerShape(12.dp))
                .background(cinelixCardDark)
                .border(1.dp, cinelixBorder, RoundedCornerShape(12.dp))
        ) {
            AsyncImage(
                model = item.cleanImageUrl,
                contentDescription = item.cleanTitle,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // Declared after the image inside the Box, so it is drawn over the poster, inset 5dp
            // from the top-start corner.
            MiniBadge(
                text = item.cleanTypeLabel.ifBlank { defaultLabel },
                backgroundColor = cinelixGreen,
                textColor = Color.Black,
                modifier = Modifier
                    .padding(5.dp)
                    .align(Alignment.TopStart)
            )
        }
        Text(
            text = item.cleanTitle,
            color = Color.White,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // Blank subtitles are skipped, so cards in one row can differ in height by a line.
        if (item.cleanSubTitle.isNotBlank()) {
            Text(
                text = item.cleanSubTitle,
                color = cinelixTextMuted,
                fontSize = 9.5.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        CalendarMetaLine(item)
    }
}

/** Rating, air time and the first genre, whichever are present. */
@Composable
private fun CalendarMetaLine(item: CalendarItemDto) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // A rating of zero or less hides both the star and the number. A rating of 7.26 renders as
        // "7.3".
        if (item.cleanRating > 0.0) {
            Icon(
                imageVector = Icons.Default.Star,
                contentDescription = null,
                modifier = Modifier.size(9.dp),
                tint = cinelixGreen
            )
            Text(
                text = String.format("%.1f", item.cleanRating),
                color = Color.White,
                fontSize = 9.5.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // Holds at most two parts: the air time if it is not blank, and the first genre if there
        // is one. For example, "21:00" with genres Drama and Crime gives "21:00 · Drama", while a
        // blank time and no genres leave the list empty, so no text is drawn.
        val extra = listOfNotNull(item.cleanTime.takeIf { it.isNotBlank() }, item.cleanGenres.firstOrNull())
        if (extra.isNotEmpty()) {
            Text(
                text = extra.joinToString(" · "),
                color = cinelixTextMuted,
                fontSize = 9.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

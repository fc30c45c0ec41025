/*
 * Renders search results in three card styles: a full result row, a compact trending row and a
 * modal row that highlights the query. Two pulsing skeletons match the full row and the modal row.
 * Every card draws its poster through SearchPoster and its type through SearchTypeBadge, so the
 * crop and the Season/Movie label look the same in every style. Clickable cards attach their
 * onClick to the whole row. The skeletons take no input and use pulseEffect in place of clickable.
 * Poster sizes, corner radii and padding are repeated between each card and its skeleton, so a
 * change to one has to be copied to the other.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.repository.SearchCardItem
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixSurface
import com.example.ui.theme.cinelixTextMuted

// Search result cards for SearchScreen and SearchModal.

// "season" (any case) is a season; every other type is shown as a movie, as the click routing does.
private fun searchTypeLabel(item: SearchCardItem): String =
    if (item.type.equals("season", ignoreCase = true)) "Season" else "Movie"

/**
 * Loads posterUrl asynchronously into a fixed width-by-height box and crops the image to fill it.
 * The surface background shows wherever no image has been drawn, such as while it loads. The title
 * doubles as the accessibility description.
 */
@Composable
private fun SearchPoster(item: SearchCardItem, width: Dp, height: Dp) {
    AsyncImage(
        model = item.posterUrl,
        contentDescription = item.title,
        modifier = Modifier
            .size(width, height)
            .clip(RoundedCornerShape(8.dp))
            .background(cinelixSurface),
        contentScale = ContentScale.Crop
    )
}

// The display title already carries the year, so the row only adds the type.
@Composable
private fun SearchTypeBadge(item: SearchCardItem) {
    // Every card style renders this same green badge with black text, so a change to the label or
    // its colours here applies to all of them.
    MiniBadge(
        text = searchTypeLabel(item),
        backgroundColor = cinelixGreen,
        textColor = Color.Black
    )
}

/**
 * A result row of SearchScreen: poster, title, type and overview.
 */
@Composable
fun SearchCard(item: SearchCardItem, onClick: () -> Unit) {
    // The whole row is the click target. Clip comes before background and border so the fill gets
    // rounded corners. Padding comes after clickable, so it insets the content without shrinking
    // the tappable area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(cinelixCardDark)
            .border(1.dp, cinelixBorder, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // A 60 by 90 dp poster, a 2:3 ratio; SearchCardSkeleton draws a box of exactly this size
        // in its place.
        SearchPoster(item, 60.dp, 90.dp)
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // The title may wrap to two lines and is then cut with an ellipsis, so long titles
            // cannot grow the row without limit.
            Text(
                text = item.displayTitle,
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            SearchTypeBadge(item)
            // A blank overview (empty or only whitespace) drops the Text entirely. The row then
            // ends at the badge and gets no extra spacedBy gap.
            if (item.overview.isNotBlank()) {
                Text(
                    text = item.overview,
                    color = cinelixTextMuted,
                    fontSize = 11.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

/**
 * Pulsing placeholder with the shape of a SearchCard.
 */
@Composable
fun SearchCardSkeleton() {
    // Uses the same shape, fill, border and padding chain as SearchCard, with pulseEffect where
    // SearchCard has clickable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(cinelixCardDark)
            .border(1.dp, cinelixBorder, RoundedCornerShape(12.dp))
            .pulseEffect()
            .padding(8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Poster box of the same 60 by 90 dp as SearchCard.
        Box(Modifier.size(60.dp, 90.dp).clip(RoundedCornerShape(8.dp)).background(cinelixSurface))
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Bars stand in for the title (70% width), the type badge (fixed 70 dp) and the
            // overview (90% width).
            Box(Modifier.fillMaxWidth(0.7f).height(14.dp).clip(RoundedCornerShape(4.dp)).background(cinelixSurface))
            Box(Modifier.width(70.dp).height(12.dp).clip(RoundedCornerShape(4.dp)).background(cinelixSurface))
            Box(Modifier.fillMaxWidth(0.9f).height(10.dp).clip(RoundedCornerShape(3.dp)).background(cinelixSurface))
        }
    }
}

/**
 * A compact trending row: small poster, title and type.
 */
@Composable
fun SearchTrendingCard(item: SearchCardItem, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The caller's modifier comes first, so its size or padding applies outside the card's own
    // clip, border and padding. The thinner 0.5 dp border and 10 dp corners set this compact row
    // apart.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(cinelixCardDark)
            .border(0.5.dp, cinelixBorder, RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
            .padding(6.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        SearchPoster(item, 40.dp, 58.dp)
        // weight(1f) gives the text column all the width left over. The trending icon stays pinned
        // at the end, and a long title is ellipsized to one line instead of pushing the icon out.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = item.displayTitle,
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            SearchTypeBadge(item)
        }
        // The icon is decorative, so its description is null and screen readers skip it.
        Icon(
            imageVector = Icons.Default.TrendingUp,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = cinelixGreen
        )
    }
}

/**
 * A SearchModal row; the first case-insensitive match of highlightQuery in the title is green.
 */
@Composable
fun SearchCardRow(item: SearchCardItem, highlightQuery: String, onClick: () -> Unit) {
    val title = item.displayTitle
    // Trimming lets a query with stray spaces, such as " bat ", still match.
    val query = highlightQuery.trim()
    // An empty query is mapped to -1 on purpose, because indexOf("") would return 0. Example:
    // title "The Batman (2022)" and query "bat" give start 4. Only the first match is highlighted.
    val start = if (query.isEmpty()) -1 else title.indexOf(query, ignoreCase = true)
    val highlighted = buildAnnotatedString {
        if (start < 0) {
            append(title)
        } else {
            // Slices are taken from the title, not the query, so the title keeps its own casing.
            // In the example, "The " stays plain, "Bat" turns green and "man (2022)" stays plain.
            append(title.substring(0, start))
            withStyle(SpanStyle(color = cinelixGreen)) { append(title.substring(start, start + query.length)) }
            append(title.substring(start + query.length))
        }
    }
    // Uses the same chain as SearchCard, but the content is centred vertically. The poster is
    // smaller and the title and overview are cut to one line each, for a denser modal list.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(cinelixCardDark)
            .border(1.dp, cinelixBorder, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        SearchPoster(item, 48.dp, 70.dp)
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                text = highlighted,
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            SearchTypeBadge(item)
            if (item.overview.isNotBlank()) {
                Text(
                    text = item.overview,
                    color = cinelixTextMuted,
                    fontSize = 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

/**
 * Pulsing placeholder with the shape of a SearchCardRow.
 */
@Composable
fun ResultSkeletonRow() {
    // Mirrors SearchCardRow: a 48 by 70 dp poster box, a 60% title bar and a 70 dp badge bar. It
    // has no overview bar.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(cinelixCardDark)
            .border(1.dp, cinelixBorder, RoundedCornerShape(12.dp))
            .pulseEffect()
            .padding(8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(Modifier.size(48.dp, 70.dp).clip(RoundedCornerShape(8.dp)).background(cinelixSurface))
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Box(Modifier.fillMaxWidth(0.6f).height(14.dp).clip(RoundedCornerShape(4.dp)).background(cinelixSurface))
            Box(Modifier.width(70.dp).height(12.dp).clip(RoundedCornerShape(4.dp)).background(cinelixSurface))
        }
    }
}

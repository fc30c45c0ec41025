/*
 * Draws the Home loading placeholder as a scrolling column of fixed rows: one hero slot, then
 * three titled rows of six placeholder cards each. The rows hold no data and cannot be swiped, and
 * the whole column carries the home_skeleton tag.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.ui.theme.cinelixCardDark

/**
 * Home loading placeholder: the hero card, a movie row, a series row and a ranked Top-10 row,
 * drawn with the ComposableSingletons.HomeSkeletonKt pieces.
 */
@Composable
fun HomeSkeleton(modifier: Modifier = Modifier) {
    // Only the outer column scrolls vertically. The rows inside have sideways scrolling turned
    // off, so the placeholder moves only as a whole.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(vertical = 12.dp)
            .testTag("home_skeleton"),
        verticalArrangement = Arrangement.spacedBy(18.dp)
    ) {
        // The hero row has no title bar and exactly one item.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            userScrollEnabled = false
        ) {
            item(content = ComposableSingletons.HomeSkeletonKt.heroBannerSkeleton)
        }
        // Each row asks for six cards, and the LazyRow composes only those that fit on screen.
        SkeletonRow { items(6, itemContent = ComposableSingletons.HomeSkeletonKt.movieCardSkeleton) }
        SkeletonRow { items(6, itemContent = ComposableSingletons.HomeSkeletonKt.seasonCardSkeleton) }
        SkeletonRow { items(6, itemContent = ComposableSingletons.HomeSkeletonKt.rankedCardSkeleton) }
    }
}

/**
 * Shared row: a 120x14dp title bar with the pulseEffect modifier, then a non-scrollable LazyRow
 * filled by the caller's content lambda. The bar is clipped before its background so the fill has
 * rounded corners.
 */
@Composable
private fun SkeletonRow(content: androidx.compose.foundation.lazy.LazyListScope.() -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Section title placeholder
        Box(
            modifier = Modifier
                .padding(horizontal = 14.dp)
                .width(120.dp)
                .height(14.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(cinelixCardDark)
                .pulseEffect()
        )
        // userScrollEnabled = false blocks swiping, so items beyond the screen edge are never
        // reached.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            userScrollEnabled = false,
            content = content
        )
    }
}

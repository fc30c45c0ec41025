/*
 * Provides two pulsing placeholders for media cards: a fixed-size one with a year pill and
 * optionally a season pill, and a 2:3 one that fills its cell's width. Both draw their rounded
 * bars with the private SkeletonLine. SkeletonLine sets an explicit width only when one is given
 * and otherwise leaves width to the modifier passed in. Bars are placed inside a clipped,
 * bordered, pulsing Box by alignment.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixSurface

/**
 * Pulsing placeholder shaped like MoviePosterCard (isMovie: year pill) or SeasonPosterCard
 * (season pill and year pill), with the same default size.
 */
@Composable
fun MediaCardSkeleton(
    isMovie: Boolean,
    width: Dp = 135.dp,
    height: Dp = 195.dp
) {
    // The default of 135 by 195 dp matches the real cards' default size; callers that change the
    // card size should pass the same values here.
    Box(
        modifier = Modifier
            .width(width)
            .height(height)
            .clip(RoundedCornerShape(14.dp))
            .background(cinelixCardDark)
            .border(1.dp, cinelixBorder, RoundedCornerShape(14.dp))
            .pulseEffect()
    ) {
        // The top-start pill is 30 dp wide for a movie and 44 dp wide for a season.
        SkeletonLine(
            Modifier.padding(5.dp).align(Alignment.TopStart),
            width = if (isMovie) 30.dp else 44.dp,
            height = 14.dp
        )
        // Only seasons get a second, 30 dp pill at the top-end corner.
        if (!isMovie) {
            SkeletonLine(Modifier.padding(5.dp).align(Alignment.TopEnd), width = 30.dp, height = 14.dp)
        }
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(7.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Movies get a short 28 dp line above the title bar. The title bar passes
            // Dp.Unspecified, so its 85% fraction sets the width.
            if (isMovie) SkeletonLine(Modifier, width = 28.dp, height = 8.dp)
            SkeletonLine(Modifier.fillMaxWidth(0.85f), width = Dp.Unspecified, height = 11.dp)
        }
    }
}

/** Pulsing 2:3 placeholder that fills its grid cell, in the shape of CompactMediaCard. */
@Composable
fun PosterSkeleton(modifier: Modifier = Modifier) {
    // The caller's modifier comes first. fillMaxWidth followed by aspectRatio 2/3 derives the
    // height from the width: a 120 dp wide cell gives a 180 dp tall placeholder.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(2f / 3f)
            .clip(RoundedCornerShape(12.dp))
            .background(cinelixCardDark)
            .border(1.dp, cinelixBorder, RoundedCornerShape(12.dp))
            .pulseEffect()
    ) {
        // One pill at the top start and one 85% wide bar anchored near the bottom.
        SkeletonLine(Modifier.padding(6.dp).align(Alignment.TopStart), width = 42.dp, height = 14.dp)
        SkeletonLine(
            Modifier.padding(horizontal = 6.dp, vertical = 8.dp).align(Alignment.BottomStart).fillMaxWidth(0.85f),
            width = Dp.Unspecified,
            height = 12.dp
        )
    }
}

/**
 * Dp.Unspecified means no fixed width: then(...) adds an empty Modifier, so a fraction such as
 * fillMaxWidth(0.85f) in the passed modifier decides the width. Any other value appends a fixed
 * width after the caller's modifier.
 */
@Composable
private fun SkeletonLine(modifier: Modifier, width: Dp, height: Dp) {
    Box(
        modifier = modifier
            .then(if (width != Dp.Unspecified) Modifier.width(width) else Modifier)
            .height(height)
            .clip(RoundedCornerShape(4.dp))
            .background(cinelixSurface)
    )
}

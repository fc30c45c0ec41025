/*
 * Holds three fixed composable lambdas for a series list screen: a white back arrow, a pulsing
 * poster-shaped placeholder for grid cells, and a centered loading spinner for the end of the
 * grid. Each one is a val in an object, so a single lambda instance is shared everywhere it is
 * used. The two grid lambdas take LazyGridItemScope as their receiver, so they can only be called
 * inside a lazy grid item. The placeholder ignores its Int index, so every placeholder looks the
 * same, and its height is the width divided by 0.68 (120 dp wide gives about 176 dp tall).
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.ui.components.pulseEffect
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixSurface

/**
 * The members are internal, so only code in the same module can use them.
 */
object `ComposableSingletons$SeriesListScreenKt` {

    // Back arrow icon
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            modifier = Modifier.size(18.dp),
            tint = Color.White
        )
    }

    // Skeleton placeholder card shown while the grid is loading
    internal val posterSkeleton: @Composable LazyGridItemScope.(Int) -> Unit = { _ ->
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.68f)
                .clip(RoundedCornerShape(10.dp))
                .background(cinelixCardDark)
                .border(0.5.dp, cinelixBorder, RoundedCornerShape(10.dp))
                .pulseEffect()
        ) {
            // Padding comes before the size, so the 6 dp is an inset from the card edge and the
            // visible bar stays 42 by 14 dp.
            Box(
                modifier = Modifier
                    .padding(6.dp)
                    .align(Alignment.TopStart)
                    .width(42.dp)
                    .height(14.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(cinelixSurface)
            )
            // This is a smaller 26 by 14 dp bar with the same 6 dp inset, mirrored to the
            // top-right corner.
            Box(
                modifier = Modifier
                    .padding(6.dp)
                    .align(Alignment.TopEnd)
                    .width(26.dp)
                    .height(14.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(cinelixSurface)
            )
            // The fraction applies after 12 dp of horizontal padding, so a 120 dp card gives a bar
            // of 0.85 × 108 ≈ 92 dp.
            Box(
                modifier = Modifier
                    .padding(horizontal = 6.dp, vertical = 8.dp)
                    .align(Alignment.BottomStart)
                    .fillMaxWidth(0.85f)
                    .height(12.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(cinelixSurface)
            )
        }
    }

    // Loading indicator appended below the grid
    internal val loadingFooter: @Composable LazyGridItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            // The spinner has no progress value, so it is indeterminate. With the 16 dp vertical
            // padding, the footer is 24 + 32 = 56 dp tall.
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = cinelixGreen,
                strokeWidth = 2.dp
            )
        }
    }
}

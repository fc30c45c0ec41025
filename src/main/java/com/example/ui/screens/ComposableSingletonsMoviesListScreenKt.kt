/*
 * Holds three fixed composable lambdas for the movie list screen: a white back arrow for the top
 * bar, a pulsing placeholder poster for grid cells while loading, and a centred spinner for the
 * end of the grid. Each is a val, so it is built once and every read returns the same lambda. The
 * two grid lambdas extend LazyGridItemScope, so they only run inside lazy grid items. The skeleton
 * ignores its Int index, so every placeholder looks the same. Its 0.68 aspect ratio makes a 120 dp
 * wide cell about 176 dp tall.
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

internal object `ComposableSingletons$MoviesListScreenKt` {

    // Back arrow icon of the top bar
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            modifier = Modifier.size(18.dp),
            tint = Color.White
        )
    }

    // Skeleton poster card shown while the grid is loading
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
            // Padding comes before width, so this bar takes 28 + 2×6 = 40 dp of the card's width.
            // The clipped grey area stays 28×14 dp, 6 dp in from the top-left corner.
            Box(
                Modifier
                    .padding(6.dp)
                    .align(Alignment.TopStart)
                    .width(28.dp)
                    .height(14.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(cinelixSurface)
            )
            // Mirrors the top-left bar in the top-right corner, 2 dp narrower.
            Box(
                Modifier
                    .padding(6.dp)
                    .align(Alignment.TopEnd)
                    .width(26.dp)
                    .height(14.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(cinelixSurface)
            )
            // The 0.85 fraction applies to the width left after the 6 dp side padding. On a 120 dp
            // card the bar is (120 − 12) × 0.85 ≈ 92 dp.
            Box(
                Modifier
                    .padding(horizontal = 6.dp, vertical = 8.dp)
                    .align(Alignment.BottomStart)
                    .fillMaxWidth(0.85f)
                    .height(12.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(cinelixSurface)
            )
        }
    }

    // Loading indicator appended at the end of the grid
    internal val loadingFooter: @Composable LazyGridItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            // No progress value is passed, so it spins without end. With the 16 dp padding above
            // and below, the footer row is 56 dp tall.
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = cinelixGreen,
                strokeWidth = 2.dp
            )
        }
    }
}

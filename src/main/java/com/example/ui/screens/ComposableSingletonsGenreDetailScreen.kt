/*
 * Holds four fixed composable lambdas as shared values: a back arrow, a pulsing placeholder poster
 * card, a centered loading spinner and a close icon. The two grid lambdas run in a
 * LazyGridItemScope. The icon lambdas take no receiver. All of them draw from theme colors only.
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
import androidx.compose.material.icons.filled.Close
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
 * Object properties are initialized once, on first access, so each caller reuses the same lambda
 * instance.
 */
internal object `ComposableSingletons$GenreDetailScreenKt` {

  /**
   * The auto-mirrored arrow flips in right-to-left layouts, and it is fixed at 18dp in white.
   */
  internal val backIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = "Back",
      modifier = Modifier.size(18.0.dp),
      tint = Color.White,
    )
  }

  // Pulsing placeholder card shown while the genre grid is loading
  internal val posterSkeleton: @Composable LazyGridItemScope.(Int) -> Unit = {
    Box(
      modifier = Modifier
        .fillMaxWidth()
        .aspectRatio(0.68f)
        .clip(RoundedCornerShape(10.0.dp))
        .background(cinelixCardDark)
        .border(0.5.dp, cinelixBorder, RoundedCornerShape(10.0.dp))
        .pulseEffect(),
      propagateMinConstraints = false,
    ) {
      // Padding comes before width, so the 6dp inset sits outside the 36x14dp bar in the top-start
      // corner.
      Box(
        modifier = Modifier
          .padding(6.0.dp)
          .align(Alignment.Companion.TopStart)
          .width(36.0.dp)
          .height(14.0.dp)
          .clip(RoundedCornerShape(4.0.dp))
          .background(cinelixSurface),
      )
      // This mirrors the top-start bar in the top-end corner, but it is narrower at 26dp.
      Box(
        modifier = Modifier
          .padding(6.0.dp)
          .align(Alignment.Companion.TopEnd)
          .width(26.0.dp)
          .height(14.0.dp)
          .clip(RoundedCornerShape(4.0.dp))
          .background(cinelixSurface),
      )
      // Padding first removes 12dp of width, and fillMaxWidth then takes 85% of the rest: a 100dp
      // cell gives 88dp, so the bar is 74.8dp.
      Box(
        modifier = Modifier
          .padding(horizontal = 6.0.dp, vertical = 8.0.dp)
          .align(Alignment.Companion.BottomStart)
          .fillMaxWidth(0.85f)
          .height(12.0.dp)
          .clip(RoundedCornerShape(3.0.dp))
          .background(cinelixSurface),
      )
    }
  }

  /**
   * This takes no index, unlike posterSkeleton, and fills the row width with 16dp of space above
   * and below the spinner.
   */
  internal val loadingFooter: @Composable LazyGridItemScope.() -> Unit = {
    Box(
      modifier = Modifier.fillMaxWidth().padding(horizontal = 0.0.dp, vertical = 16.0.dp),
      contentAlignment = Alignment.Companion.Center,
      propagateMinConstraints = false,
    ) {
      // No progress value is passed, so the indicator spins indefinitely.
      CircularProgressIndicator(
        modifier = Modifier.size(24.0.dp),
        color = cinelixGreen,
        strokeWidth = 2.0.dp,
      )
    }
  }

  /**
   * No size modifier is set, so Icon's default size applies, and the tint is light gray rather
   * than the white of backIcon.
   */
  internal val closeIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = "Close",
      tint = Color.LightGray,
    )
  }
}

/*
 * Holds fixed composable lambdas for a download screen's icons, labels and a list header. Because
 * they are vals on an object, each lambda is built once on first access and every caller receives
 * that same instance. Lambdas with a RowScope or LazyItemScope receiver can only be invoked inside
 * that scope. There is no mutable state.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.CinelixGreen

/**
 * Shared composable lambdas used by the Download Screen.
 */
internal object `ComposableSingletons$DownloadScreenKt` {
  /**
   * This draws exactly what backIcon draws, but as a separate instance, so editing one leaves the
   * other unchanged.
   */
  internal val loadingBackIcon: @Composable () -> Unit = {
      // Back arrow icon
      Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", modifier = Modifier.size(18.dp), tint = Color.White)
   }

  /**
   * The RowScope receiver lets this be passed wherever row-scoped content is expected.
   */
  internal val resetFiltersLabel: @Composable RowScope.() -> Unit = {
      // Reset filters button label
      Text(text = "Reset Filters", color = CinelixGreen, fontSize = 11.sp, fontWeight = FontWeight.Bold)
   }

  /**
   * The chained padding calls add up: 14dp on both sides plus an extra 2dp on top.
   */
  internal val fullSeasonArchivesHeader: @Composable LazyItemScope.() -> Unit = {
      Text(text = "FULL SEASON ARCHIVES", modifier = Modifier.padding(horizontal = 14.dp).padding(top = 2.dp), color = CinelixGreen, fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp)
   }

  /**
   * Styled the same as resetFiltersLabel; change both to keep the two labels matching.
   */
  internal val singleEpisodesLabel: @Composable RowScope.() -> Unit = {
      // Single episodes button label
      Text(text = "Go to Single Episodes", color = CinelixGreen, fontSize = 11.sp, fontWeight = FontWeight.Bold)
   }

  internal val backIcon: @Composable () -> Unit = {
      // Back arrow icon
      Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", modifier = Modifier.size(18.dp), tint = Color.White)
   }
}

/*
 * Shows a centred logo, a two-colour wordmark, a subtitle and a spinner, then calls
 * onNavigateToHome after splashDurationMillis. The delay runs in a LaunchedEffect keyed on the
 * duration, and the callback is read through rememberUpdatedState, so the timer and the callback
 * are independent.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.components.CinelixSpinner
import com.example.ui.theme.cinelixBackground
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixGreenSubtle
import com.example.ui.theme.cinelixTextMuted
import kotlinx.coroutines.delay

/**
 * Branded start screen; calls onNavigateToHome once splashDurationMillis has passed.
 */
@Composable
fun SplashScreen(
    splashDurationMillis: Long = 2000L,
    onNavigateToHome: () -> Unit
) {
    // Holds the latest callback, so a new lambda passed during the delay is the one invoked, and
    // the timer does not restart.
    val currentOnNavigateToHome by rememberUpdatedState(onNavigateToHome)
    // A new duration restarts the wait from zero; if the splash leaves composition first, the
    // delay is cancelled and the callback never runs.
    LaunchedEffect(splashDurationMillis) {
        delay(splashDurationMillis)
        currentOnNavigateToHome()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(cinelixBackground)
            .testTag("splash_screen"),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(cinelixGreenSubtle),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Default.Movie, contentDescription = null, modifier = Modifier.size(40.dp), tint = cinelixGreen)
            }
            Spacer(Modifier.height(16.dp))
            // Two texts side by side give the two-tone wordmark; both use the same size and weight
            // so their baselines match.
            Row(horizontalArrangement = Arrangement.Center) {
                Text(text = "CINE", color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Black)
                Text(text = "LIX", color = cinelixGreen, fontSize = 32.sp, fontWeight = FontWeight.Black)
            }
            Text(text = "Movies & Series", color = cinelixTextMuted, fontSize = 12.sp)
            Spacer(Modifier.height(28.dp))
            CinelixSpinner(modifier = Modifier.size(26.dp))
        }
    }
}

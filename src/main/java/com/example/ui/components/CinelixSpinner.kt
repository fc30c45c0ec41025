/*
 * Shows the app's circular progress indicator in its indeterminate form, using the theme's green
 * colours.
 */
package com.example.ui.components

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixGreenSubtle

/** The app's loading indicator: a green ring on a faint green track. */
@Composable
fun CinelixSpinner(modifier: Modifier = Modifier) {
    // The fixed tag is added after the caller's modifier, so every spinner carries the same tag
    // and tests find it by that name.
    CircularProgressIndicator(
        modifier = modifier.testTag("cinelix_spinner"),
        color = cinelixGreen,
        trackColor = cinelixGreenSubtle,
        strokeWidth = 3.dp
    )
}

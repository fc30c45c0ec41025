/*
 * Wraps composable content in a MaterialTheme that always gets the same dark color scheme built
 * from the palette constants, plus Typography.
 */
@file:JvmName("ThemeKt")

package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Slots not named here keep the darkColorScheme defaults. Each on-color pairs white or muted text
 * with dark surfaces, or the dark background with green.
 */
private val CinelixColorScheme = darkColorScheme(
    primary              = CinelixGreen,
    onPrimary            = CinelixBackground,
    primaryContainer     = CinelixGreenSubtle,
    onPrimaryContainer   = CinelixGreen,
    secondary            = CinelixGreen,
    onSecondary          = CinelixBackground,
    background           = CinelixBackground,
    onBackground         = CinelixTextWhite,
    surface              = CinelixSurface,
    onSurface            = CinelixTextWhite,
    surfaceVariant       = CinelixCardBg,
    onSurfaceVariant     = CinelixTextMuted,
    outline              = CinelixBorder,
    outlineVariant       = CinelixBorderGreen,
)

@Composable
fun MyApplicationTheme(
    darkTheme: Boolean = true,   // APP IS ALWAYS DARK
    dynamicColor: Boolean = false, // DISABLED
    content: @Composable () -> Unit
) {
    // Composables inside content read these colors and text styles through MaterialTheme.
    MaterialTheme(
        colorScheme = CinelixColorScheme,
        typography  = Typography,
        content     = content
    )
}

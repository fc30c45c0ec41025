/*
 * Holds one reusable composable lambda that draws an 18 dp white back arrow with the accessibility
 * label "Back"; as an object property it is created once and shared.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Backticks let the dollar sign stand in the object's name.
 */
object `ComposableSingletons$UserActivityScreenKt` {
    // White back arrow shown in the screen's top bar
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            "Back",
            Modifier.size(18.dp),
            Color.White
        )
    }
}

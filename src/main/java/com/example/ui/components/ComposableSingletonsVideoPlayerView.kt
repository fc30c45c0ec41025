/*
 * Keeps two composable lambdas, each created once with the object, that draw the same white
 * Refresh icon at different sizes and labels.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object `ComposableSingletons$VideoPlayerViewKt` {
    /**
     * Draws a 16 dp white Refresh icon whose content description is "Reload".
     */
    internal val reloadIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Refresh,
            "Reload",
            Modifier.size(16.dp),
            Color.White
        )
    }

    /**
     * Draws the same icon 2 dp smaller, labeled "Reload Player" so screen readers can tell it
     * apart from reloadIcon.
     */
    internal val reloadPlayerIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Refresh,
            "Reload Player",
            Modifier.size(14.dp),
            Color.White
        )
    }
}

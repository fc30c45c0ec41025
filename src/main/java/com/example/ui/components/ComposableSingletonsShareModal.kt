/*
 * Keeps one composable lambda, created once with the object, that draws a close icon wherever it
 * is referenced.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object `ComposableSingletons$ShareModalKt` {
    /**
     * Draws the Close icon at 20 dp in light gray, with "Close" as its content description for
     * accessibility.
     */
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Close,
            "Close",
            Modifier.size(20.dp),
            Color.LightGray
        )
    }
}

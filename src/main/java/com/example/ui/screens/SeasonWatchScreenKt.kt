/*
 * Defines seven fixed pieces of button and icon content as vals of a singleton object, so each
 * lambda is built once and every reader gets the same instance. Two take a RowScope receiver, so
 * they can only be invoked inside a Row-based content slot such as a button body. The other five
 * take no receiver and fit plain icon slots. None read state or parameters, so what they draw
 * never changes between recompositions.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.CinelixGreen

// Shared composable lambdas (icons and button contents) used by the season watch screen.
object `ComposableSingletons$SeasonWatchScreenKt` {
    /**
     * Icon and label are both black with an 8 dp gap between them. The icon has a null content
     * description because the text beside it already labels the row, so screen readers announce
     * only the text.
     */
    internal val viewSeasonDetailsLabel: @Composable() RowScope.() -> Unit = { ->
                Icon(
                    imageVector = Icons.Default.Tv,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Color.Black,
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "View Season Details",
                    color = Color.Black,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
            }

    /**
     * Text only, with no icon. It uses light gray and SemiBold at the same 13 sp size, a quieter
     * style than the details label.
     */
    internal val goBackLabel: @Composable() RowScope.() -> Unit = { ->
                Text(
                    text = "Go Back",
                    color = Color.LightGray,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }

    /**
     * Uses the auto-mirrored arrow, so it flips direction in right-to-left layouts. It keeps a
     * "Back" description because no text sits beside it.
     */
    internal val backIcon: @Composable() () -> Unit = { ->
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back",
                            modifier = Modifier.size(18.dp),
                            tint = Color.White,
                        )
                    }

    /**
     * Smaller at 15 dp and tinted with the theme's green rather than white.
     */
    internal val openInBrowserIcon: @Composable() () -> Unit = { ->
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.OpenInNew,
                                contentDescription = "Open in external browser",
                                modifier = Modifier.size(15.dp),
                                tint = CinelixGreen
                            )
                        }

    /**
     * Draws exactly what backIcon draws, but as a separate value, so restyling one leaves the
     * other unchanged.
     */
    internal val errorBackIcon: @Composable() () -> Unit = { ->
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Back",
                        modifier = Modifier.size(18.dp),
                        tint = Color.White
                    )
                }

    /**
     * Identical in look to backIcon and errorBackIcon, and held separately like them.
     */
    internal val loadingBackIcon: @Composable() () -> Unit = { ->
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    modifier = Modifier.size(18.dp),
                    tint = Color.White
                )
            }

    /**
     * 16 dp and green. Its description names the action because the icon has no text label.
     */
    internal val shareIcon: @Composable() () -> Unit = { ->
                        Icon(
                            imageVector = Icons.Default.Share,
                            contentDescription = "Share",
                            modifier = Modifier.size(16.dp),
                            tint = CinelixGreen,
                        )
                    }
}

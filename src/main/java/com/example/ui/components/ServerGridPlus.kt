/*
 * Draws the main play button and one row per streaming server, and switches both between a locked
 * and an unlocked state. The state is computed once as gated. Gated holds when in-app ads are
 * enabled in AppConfig, the pre-watch ad is requested, the ad is not yet unlocked and a non-blank
 * ad URL is available. When gated, the button and every server row call onUnlockAd, and the rows
 * get the plain border. Otherwise they all call onWatch and get the green border. Rows pass
 * nothing about which server was tapped; every row fires the same callback as the button.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.config.AppConfig
import com.example.data.model.StreamingServer
import com.example.inappads.InAppAdsOverlay
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixBorderGreen
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixGreenSubtle
import com.example.ui.theme.cinelixTextMuted

/**
 * The WATCH button and the server list. While the pre-watch ad is raised and not yet unlocked
 * (and in-app ads are on), an unlock prompt stands in for WATCH; any server row also opens watch.
 */
@Composable
fun ServerGridPlus(
    servers: List<StreamingServer>,
    showPreWatchAd: Boolean,
    preWatchAdUnlocked: Boolean,
    onUnlockAd: () -> Unit,
    onWatch: () -> Unit,
    cachedDetailAdUrl: String?,
    modifier: Modifier = Modifier
) {
    // The detail screen's cached URL wins, and InAppAdsOverlay.lastKnownAdUrlOrDefault is used
    // only when it is null. A cached URL that is empty but not null does not fall back; it leaves
    // adUrl blank.
    val adUrl = cachedDetailAdUrl ?: InAppAdsOverlay.lastKnownAdUrlOrDefault
    // Example: ads on, showPreWatchAd true, preWatchAdUnlocked false and a non-blank adUrl give
    // gated = true. Once the caller sets preWatchAdUnlocked to true, recomposition swaps in WATCH.
    // If any one condition fails, including a blank adUrl, WATCH shows directly.
    val gated = AppConfig.ENABLE_IN_APP_ADS && showPreWatchAd && !preWatchAdUnlocked && adUrl.isNotBlank()
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The two states use different test tags, movie_unlock_ad_button and movie_watch_button,
        // so UI tests can tell which one is showing.
        if (gated) {
            Button(
                onClick = onUnlockAd,
                modifier = Modifier.fillMaxWidth().testTag("movie_unlock_ad_button"),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = cinelixCardDark, contentColor = cinelixGreen)
            ) {
                Icon(Icons.Default.Lock, contentDescription = null, modifier = Modifier.size(16.dp))
                Text(
                    text = "Watch a short ad to unlock WATCH",
                    modifier = Modifier.padding(start = 6.dp),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        } else {
            Button(
                onClick = onWatch,
                modifier = Modifier.fillMaxWidth().testTag("movie_watch_button"),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = cinelixGreen, contentColor = Color.Black)
            ) {
                Icon(Icons.Default.PlayArrow, contentDescription = null, modifier = Modifier.size(18.dp))
                Text(
                    text = "WATCH",
                    modifier = Modifier.padding(start = 6.dp),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Black
                )
            }
        }
        // With an empty servers list, only the button is drawn. Each row's test tag is built from
        // server.id, so two servers with the same id get the same tag.
        servers.forEach { server ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(cinelixCardDark)
                    .border(1.dp, if (gated) cinelixBorder else cinelixBorderGreen, RoundedCornerShape(10.dp))
                    .clickable(onClick = if (gated) onUnlockAd else onWatch)
                    .padding(horizontal = 12.dp, vertical = 8.dp)
                    .testTag("movie_server_${server.id}"),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = server.name, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    // joinToString uses its default comma-and-space separator. An empty languages
                    // list gives an empty second line.
                    Text(
                        text = server.languages.joinToString(),
                        color = cinelixTextMuted,
                        fontSize = 10.sp
                    )
                }
                // Quality is shown as a small green pill at the end of the row; the weighted
                // column to its left takes the rest of the width.
                Text(
                    text = server.quality,
                    color = cinelixGreen,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .background(cinelixGreenSubtle)
                        .padding(horizontal = 6.dp, vertical = 2.dp)
                )
            }
        }
    }
}

/*
 * Shows a web page inside Compose as a video player, with a spinner over it while a page loads, an
 * error panel when loading fails, and a small reload button that is always on top. Three
 * remembered states tie the parts together: isWebViewLoading and hasLoadError are handed to the
 * WebView's client and are reset by the update block and by both reload buttons, while
 * webViewHolder keeps the WebView that AndroidView creates so that buttons outside AndroidView can
 * reach it. A change of url runs through the update block, which resets both flags and loads the
 * new address into the same WebView.
 */
package com.example.ui.components

import android.annotation.SuppressLint
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixTextMuted

/**
 * Embedded player: a WebView that loads the stream's player page, with a loading overlay, an error
 * panel with "Reload Player" and a small reload button. A new url loads into the same WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun IframeVideoPlayer(
    url: String,
    modifier: Modifier = Modifier
) {
    // Starts true so the spinner already shows before the first page has begun to load.
    val isWebViewLoading = remember { mutableStateOf(true) }
    // When true, the opaque error panel hides the page, and it also takes the spinner's place.
    val hasLoadError = remember { mutableStateOf(false) }
    // Stays null until the factory below has run, so every use goes through ?. and a tap before
    // that does nothing.
    val webViewHolder = remember { mutableStateOf<WebView?>(null) }

    Box(
        modifier = modifier
            .background(Color.Black)
            .testTag("video_player"),
        contentAlignment = Alignment.Center
    ) {
        // The factory builds the WebView once; update runs after it and again on each
        // recomposition, so the first url is loaded in update and not in the factory.
        AndroidView(
            factory = { ctx ->
                WebView(ctx).apply {
                    // Needs JavaScript and DOM storage, and lets media start playing without a tap
                    // inside the page.
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    settings.mediaPlaybackRequiresUserGesture = false
                    setBackgroundColor(android.graphics.Color.BLACK)
                    webChromeClient = WebChromeClient()
                    // The client gets the same state objects that this composable reads, so
                    // whatever it writes to them switches the overlay and the error panel below.
                    webViewClient = IframeVideoPlayerWebViewClient(isWebViewLoading, hasLoadError)
                    // The WebView is kept here because the reload buttons live outside AndroidView
                    // and have no other way to reach it.
                    webViewHolder.value = this
                }
            },
            update = { view ->
                // The tag holds the url last loaded, so recompositions with the same url do not reload.
                if (view.tag != url) {
                    view.tag = url
                    // Both flags are reset before the load starts, so an error left from the old
                    // url does not cover the new one and the spinner shows at once.
                    hasLoadError.value = false
                    isWebViewLoading.value = true
                    view.loadUrl(url)
                }
            },
            modifier = Modifier.fillMaxSize()
        )

        // The error panel is checked first, so while it is visible the spinner is never drawn,
        // even if loading is still true.
        if (hasLoadError.value) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                Text(
                    text = "Player failed to load",
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "Check your connection or try another server.",
                    color = cinelixTextMuted,
                    fontSize = 11.sp,
                    modifier = Modifier.padding(top = 4.dp, bottom = 12.dp)
                )
                // Clears the error before reloading so the panel gives way to the page, or to the
                // spinner if loading is still true. reload() fetches the WebView's current page
                // again, not necessarily `url`.
                Button(
                    onClick = {
                        hasLoadError.value = false
                        webViewHolder.value?.reload()
                    },
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = cinelixCardDark),
                    modifier = Modifier.testTag("player_reload_button")
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        `ComposableSingletons$VideoPlayerViewKt`.reloadPlayerIcon()
                        Text(
                            text = if (isWebViewLoading.value) "Reloading..." else "Reload Player",
                            color = Color.White,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        } else if (isWebViewLoading.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(34.dp),
                color = cinelixGreen,
                strokeWidth = 3.dp
            )
        }

        // Declared last in the Box, so it is drawn above the WebView and above both overlays, and
        // it can be tapped whatever state the player is in.
        IconButton(
            onClick = {
                hasLoadError.value = false
                webViewHolder.value?.reload()
            },
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(8.dp)
                .size(30.dp)
                .clip(CircleShape)
                .background(Color.Black.copy(alpha = 0.55f)),
            content = `ComposableSingletons$VideoPlayerViewKt`.reloadIcon
        )
    }
}

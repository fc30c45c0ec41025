/*
 * Loads the watch data for one movie and plays one chosen stream in an embedded player. The first
 * LaunchedEffect fetches the data whenever movieId or the retry counter changes, and it picks a
 * starting quality. The second effect reacts to the data, the quality and the server tab, and
 * turns them into a selected stream. Quality tabs and server chips only write selectedQuality and
 * selectedServerTab; the stream follows from that effect. The body then chooses one of four states
 * in order: spinner, error with retry, no-stream panel, or the player with its tabs and chips.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.api.MovieWatchResponse
import com.example.data.api.StreamItemDto
import com.example.data.repository.CinelixRepository
import com.example.ui.components.CinelixErrorStateView
import com.example.ui.components.IframeVideoPlayer
import com.example.ui.theme.cinelixBackground
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixGreenSubtle
import com.example.ui.theme.cinelixTextMuted
import com.example.utils.toUserFacingErrorMessage
import kotlinx.coroutines.launch

/**
 * Watch page of one movie: the embedded player for the selected stream, quality tabs, server chips,
 * a short switching overlay and reload. With no playable stream it offers the way back to the
 * movie detail through onTranscodeErrorNavigate(movieId).
 */
@Composable
fun MovieWatchScreen(
    movieId: String,
    onBackClick: () -> Unit,
    onTranscodeErrorNavigate: (String) -> Unit
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // Screen state is held in remembered MutableStates and not in a ViewModel. It survives
    // recomposition, but it starts over when the composable leaves the composition.
    val watch = remember { mutableStateOf<MovieWatchResponse?>(null) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    // The value of this counter means nothing by itself. Incrementing it is only a way to restart
    // the load effect, which is keyed on it.
    val retry = remember { mutableIntStateOf(0) }

    // The selection is kept at three levels. The quality and the server tab are user choices. The
    // stream is derived from both by the selection effect below, and both the player and the chip
    // highlighting read it.
    val selectedQuality = remember { mutableStateOf<String?>(null) }
    val selectedServerTab = remember { mutableStateOf<String?>(null) }
    val selectedStream = remember { mutableStateOf<StreamItemDto?>(null) }
    val isSwitchingStream = remember { mutableStateOf(false) }

    // Keyed on movieId and the retry counter, so both a new movie and a retry cancel any running
    // load and start a new one.
    LaunchedEffect(movieId, retry.intValue) {
        loading.value = true
        error.value = null
        CinelixRepository.fetchMovieWatch(movieId)
            .onSuccess { res ->
                watch.value = res
                // The first quality that has a playable stream is selected first.
                selectedQuality.value = movieQualities(res).firstOrNull { q ->
                    movieStreamsFor(res, q).isNotEmpty()
                }
            }
            .onFailure { error.value = it.toUserFacingErrorMessage() }
        // Clearing the flag after the result keeps the spinner up for the whole fetch. On failure,
        // watch keeps its previous value, which is null on the first load.
        loading.value = false
    }

    // A quality tab or server chip picks the stream: the chosen server within the chosen quality,
    // else the first stream of that quality.
    LaunchedEffect(watch.value, selectedQuality.value, selectedServerTab.value) {
        // Both early returns leave the current stream as it is. This covers the time before the
        // data arrives and the case where no quality has a playable stream, because
        // selectedQuality is then null.
        val res = watch.value ?: return@LaunchedEffect
        val quality = selectedQuality.value ?: return@LaunchedEffect
        // movieStreamsFor reads the quality's list from streams_by_quality. It falls back to
        // filtering all_streams by quality name when that map, or that key in it, is missing, and
        // it drops streams with a blank watchUrl.
        val candidates = movieStreamsFor(res, quality)
        // The server tab outlives quality changes. Suppose server "A" is chosen under 1080p and
        // the user switches to 720p. If 720p has a stream on "A", that stream is picked; if not,
        // 720p's first stream is picked, while the tab stays "A" for later switches.
        val target = candidates.firstOrNull { it.serverName == selectedServerTab.value }
            ?: candidates.firstOrNull()
        // The effect can restart with inputs that resolve to the stream already playing, for
        // example when the user taps the current server again. This check avoids a needless switch
        // in that case. A null target occurs only when the quality has no playable streams.
        if (target != null && target != selectedStream.value) {
            selectStream(target, isSwitchingStream, selectedStream)
        }
    }

    val res = watch.value
    // This list is counted from all_streams alone, dropping blank URLs. It decides between the
    // no-stream panel and the player, and whether the reload button is shown.
    val playable = res?.allStreams.orEmpty().filter { it.watchUrl.isNotBlank() }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(cinelixBackground)
            .statusBarsPadding()
            .testTag("movie_watch_screen")
    ) {
        // Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            IconButton(
                onClick = onBackClick,
                modifier = Modifier
                    .size(38.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(cinelixCardDark)
                    .border(1.dp, cinelixBorder, RoundedCornerShape(12.dp))
                    .testTag("movie_watch_back_btn")
            ) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
            }
            Column(modifier = Modifier.weight(1f)) {
                // A missing or blank title falls back to the fixed "Watch Movie" label.
                Text(
                    text = res?.movieTitle?.takeIf { it.isNotBlank() } ?: "Watch Movie",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Black,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The server and quality line appears only after a stream has been selected.
                selectedStream.value?.let { s ->
                    Text(
                        text = "${s.serverName} • ${s.qualityName}",
                        color = cinelixTextMuted,
                        fontSize = 11.sp,
                        maxLines = 1
                    )
                }
            }
            // Reload is offered only when some stream can play. It runs in the screen's coroutine
            // scope with the switching flag, so it does not block the click handler.
            if (playable.isNotEmpty()) {
                IconButton(
                    onClick = { scope.launch { reloadStream(context, isSwitchingStream) } },
                    modifier = Modifier
                        .size(38.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(cinelixCardDark)
                        .testTag("movie_watch_reload_btn")
                ) {
                    Icon(Icons.Default.Refresh, contentDescription = "Reload stream", tint = cinelixGreen)
                }
            }
        }

        when {
            // The branches are checked in order. The spinner and the error view need res to be
            // null, so once data has loaded, a later retry or failure does not hide the player.
            loading.value && res == null -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = cinelixGreen, strokeWidth = 3.dp)
                }
            }
            // The non-null assertion holds because this branch is reached only when error.value !=
            // null. Retry bumps the counter and restarts the load effect.
            error.value != null && res == null -> {
                CinelixErrorStateView(
                    rawErrorMessage = error.value!!,
                    onRetry = { retry.intValue++ },
                    title = "Unable to load streams",
                    retryText = "Retry",
                    retryTestTag = "movie_watch_retry_button"
                )
            }
            // Data loaded but no stream in all_streams has a URL. The panel's details button
            // passes this movieId back to the caller.
            res != null && playable.isEmpty() -> {
                NoStreamPanel(
                    onDetails = { onTranscodeErrorNavigate(movieId) },
                    onBackClick = onBackClick
                )
            }
            res != null -> {
                Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                    // Player. While a stream switches or reloads the player leaves the screen, so
                    // it comes back with a fresh load.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(16f / 9f)
                            .background(Color.Black),
                        contentAlignment = Alignment.Center
                    ) {
                        val stream = selectedStream.value
                        // The overlay also covers the case where no stream is selected yet. This
                        // happens in the frame between the data arriving and the selection effect
                        // choosing a stream, and whenever no quality has a playable stream.
                        if (isSwitchingStream.value || stream == null) {
                            SwitchingOverlay()
                        } else {
                            IframeVideoPlayer(url = stream.watchUrl, modifier = Modifier.fillMaxSize())
                        }
                    }

                    // Quality tabs
                    Text(
                        text = "QUALITY",
                        color = cinelixGreen,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 1.sp,
                        modifier = Modifier.padding(start = 14.dp, top = 14.dp, bottom = 6.dp)
                    )
                    LazyRow(
                        contentPadding = PaddingValues(horizontal = 14.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Every quality from movieQualities gets a tab, including one whose
                        // streams all lack URLs. A tap only changes selectedQuality; the selection
                        // effect then picks the stream. The action is remembered per quality name.
                        items(movieQualities(res)) { q ->
                            WatchChip(
                                label = q,
                                selected = q == selectedQuality.value,
                                onClick = remember(q) { SelectQualityAction(q, selectedQuality) },
                                testTag = "watch_quality_$q"
                            )
                        }
                    }

                    // Server chips of the selected quality
                    Text(
                        text = "SERVERS",
                        color = cinelixGreen,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 1.sp,
                        modifier = Modifier.padding(start = 14.dp, top = 14.dp, bottom = 6.dp)
                    )
                    // Empty while no quality is selected, which leaves the SERVERS row blank.
                    val servers = selectedQuality.value?.let { movieStreamsFor(res, it) }.orEmpty()
                    LazyRow(
                        contentPadding = PaddingValues(horizontal = 14.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Stream ids key the chips, so ids must be unique within a quality. The
                        // sub-label joins the size and the slash-joined languages, skipping blank
                        // parts. For example, "1.2 GB" with ["EN","FR"] gives "1.2 GB • EN/FR",
                        // and with no languages it gives "1.2 GB". The chip is highlighted by
                        // equality with the selected stream, and a tap records only the server
                        // name.
                        items(servers, key = { it.id }) { s ->
                            WatchChip(
                                label = s.serverName.ifBlank { "Server" },
                                subLabel = listOf(s.size, s.languages.joinToString("/"))
                                    .filter { it.isNotBlank() }.joinToString(" • "),
                                selected = s == selectedStream.value,
                                onClick = remember(s.serverName) { SelectServerTabAction(s.serverName, selectedServerTab) },
                                testTag = "watch_server_${s.id}"
                            )
                        }
                    }
                    Text(
                        text = "If a stream does not start, pick another server or reload.",
                        color = cinelixTextMuted,
                        fontSize = 11.sp,
                        modifier = Modifier.padding(14.dp)
                    )
                }
            }
        }
    }
}

// Qualities in server order: the streams_by_quality keys, else the qualities of all_streams.
private fun movieQualities(res: MovieWatchResponse): List<String> =
    res.streamsByQuality?.keys?.toList()?.takeIf { it.isNotEmpty() }
        ?: res.allStreams.map { it.qualityName }.distinct()

// Playable streams of one quality.
private fun movieStreamsFor(res: MovieWatchResponse, quality: String): List<StreamItemDto> =
    (res.streamsByQuality?.get(quality) ?: res.allStreams.filter { it.qualityName == quality })
        .filter { it.watchUrl.isNotBlank() }

/**
 * Black panel with a spinner that fills the player box while there is no stream to show.
 */
@Composable
internal fun SwitchingOverlay() {
    Column(
        modifier = Modifier.fillMaxSize().background(Color.Black).testTag("switching_stream_overlay"),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        CircularProgressIndicator(modifier = Modifier.size(30.dp), color = cinelixGreen, strokeWidth = 3.dp)
        Text(
            text = "Switching stream...",
            color = cinelixTextMuted,
            fontSize = 11.sp,
            modifier = Modifier.padding(top = 10.dp)
        )
    }
}

/**
 * Rounded chip shared by quality tabs and server chips. The selected state changes the background,
 * the border and the label colour and weight. The test tag is applied after the padding, so it
 * covers the padded content.
 */
@Composable
internal fun WatchChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    testTag: String,
    subLabel: String = ""
) {
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .background(if (selected) cinelixGreenSubtle else cinelixCardDark)
            .border(1.dp, if (selected) cinelixGreen else cinelixBorder, RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .testTag(testTag)
    ) {
        Text(
            text = label,
            color = if (selected) cinelixGreen else Color.White,
            fontSize = 12.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium
        )
        // The default empty subLabel, or a blank one, shows only the label line.
        if (subLabel.isNotBlank()) {
            Text(text = subLabel, color = cinelixTextMuted, fontSize = 9.5.sp, maxLines = 1)
        }
    }
}

/**
 * Full-screen message shown when the movie has watch data but no playable stream. It offers the
 * movie page or going back.
 */
@Composable
private fun NoStreamPanel(onDetails: () -> Unit, onBackClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 28.dp)
            .testTag("movie_watch_no_streams"),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = "No streams available",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = "This movie is not ready to play online yet. Check the movie page for other options.",
            color = cinelixTextMuted,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 6.dp, bottom = 18.dp)
        )
        Button(
            onClick = onDetails,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = cinelixGreen),
            modifier = Modifier.testTag("movie_watch_details_button")
        ) {
            Icon(Icons.Default.Tv, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color.Black)
            Text(
                text = "View Movie Details",
                color = Color.Black,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 8.dp)
            )
        }
        OutlinedButton(
            onClick = onBackClick,
            shape = RoundedCornerShape(12.dp),
            modifier = Modifier.padding(top = 8.dp)
        ) {
            Text(text = "Go Back", color = Color.LightGray, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

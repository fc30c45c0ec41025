/*
 * Shows the watch page for one season of a series: it loads the season once per series, season and
 * retry key, then resolves the episode, quality, server and stream URL to play on every
 * recomposition from a few small selection states. The fetch result lives in watch;
 * selectedEpisodeNumber, selectedQuality and selectedStreamId store only user choices, and each
 * may be stale or null, so each derived value falls back to the first available option. The screen
 * has four states, tested in order: loading with no data, error with no data, no data or no links,
 * and the player. Episode, quality and server chips write to the selection states and launch
 * coroutines with isSwitchingStream, which replaces the player with an overlay while it is set.
 */
package com.example.ui.screens

import android.content.Intent
import android.net.Uri
import android.widget.Toast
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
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
import com.example.data.api.SeasonStreamItemDto
import com.example.data.api.SeasonWatchEpisodeDto
import com.example.data.api.SeasonWatchResponse
import com.example.data.repository.CinelixRepository
import com.example.ui.components.CinelixErrorStateView
import com.example.ui.components.IframeVideoPlayer
import com.example.ui.theme.cinelixBackground
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixTextMuted
import com.example.utils.toUserFacingErrorMessage
import kotlinx.coroutines.launch

/**
 * Watch page of one season: the player for the selected episode (starting at
 * initialEpisodeNumber), an episode selector, quality and server switching, reload, open in
 * browser and share. With no links it shows "View Season Details" (onTranscodeErrorNavigate) and
 * "Go Back".
 */
@Composable
fun SeasonWatchScreen(
    seriesId: String,
    seasonNumber: Int,
    initialEpisodeNumber: Int = 1,
    onBackClick: () -> Unit,
    onTranscodeErrorNavigate: (String, Int) -> Unit
) {
    // Tied to this composition, so coroutines launched from the chips and the reload button are
    // cancelled when the screen leaves.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    val watch = remember { mutableStateOf<SeasonWatchResponse?>(null) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    // The retry counter is only bumped and used as an effect key; each increment forces a new
    // fetch.
    val retry = remember { mutableIntStateOf(0) }

    // Keyed on initialEpisodeNumber, so a new starting episode from the caller resets the
    // selection, while recompositions keep the user's choice.
    val selectedEpisodeNumber = remember(initialEpisodeNumber) { mutableIntStateOf(initialEpisodeNumber) }
    // Null here means "use the first quality the current episode offers", resolved below; it is
    // never cleared when the episode changes.
    val selectedQuality = remember { mutableStateOf<String?>(null) }
    // Null means "use the first server"; episode and quality changes reset it so a server id from
    // the old list is not carried over.
    val selectedStreamId = remember { mutableStateOf<Long?>(null) }
    val isSwitchingStream = remember { mutableStateOf(false) }

    // Restarts, cancelling any run in flight, when the series, the season or the retry counter
    // changes. The old response is not cleared, so while reloading the screen keeps showing it
    // instead of the spinner.
    LaunchedEffect(seriesId, seasonNumber, retry.intValue) {
        loading.value = true
        error.value = null
        CinelixRepository.fetchSeasonWatch(seriesId, seasonNumber, null)
            .onSuccess { res ->
                watch.value = res
                // An episode number the season does not have falls back to its first episode.
                if (res.episodes.none { it.episodeNumber == selectedEpisodeNumber.intValue }) {
                    // E.g. initialEpisodeNumber 5 with episodes 1..3 selects episode 1; an empty
                    // episode list leaves 5 in place and episode below resolves to null.
                    res.episodes.firstOrNull()?.let { selectedEpisodeNumber.intValue = it.episodeNumber }
                }
            }
            .onFailure { error.value = it.toUserFacingErrorMessage() }
        // Reached after both success and failure, so the spinner and the error branches depend
        // only on whether data exists.
        loading.value = false
    }

    // Everything from here to noLinks is recomputed on each recomposition from the state above, so
    // no derived value can fall out of sync with the selections.
    val res = watch.value
    val episode = res?.episodes?.firstOrNull { it.episodeNumber == selectedEpisodeNumber.intValue }
    val qualities = episode?.let { episodeQualities(it) }.orEmpty()
    // A stored quality is used only if this episode offers it. E.g. "1080p" stored and the episode
    // offers ["720p", "480p"]: quality becomes "720p", but selectedQuality keeps "1080p", so an
    // episode that has it shows it again.
    val quality = selectedQuality.value?.takeIf { it in qualities } ?: qualities.firstOrNull()
    // Empty when there is no episode or quality, which hides the server section and leaves stream
    // null.
    val servers = episode?.let { ep -> quality?.let { episodeStreamsFor(ep, it) } }.orEmpty()
    // Same fallback as quality: a stored id missing from the current server list resolves to the
    // first server.
    val stream = servers.firstOrNull { it.id == selectedStreamId.value } ?: servers.firstOrNull()
    // The response's initial url belongs to the episode the server picked first.
    val streamUrl = stream?.streamUrl?.takeIf { it.isNotBlank() }
        ?: res?.initialStreamUrl?.takeIf { it.isNotBlank() && episode == res.episodes.firstOrNull() }
    // True when the response says there are no links, or when both the initial URL and every
    // stream of every episode are blank. If only some episodes lack streams, the player branch
    // shows with a "No stream" message for them.
    val noLinks = res != null && (!res.hasWatchLinks ||
        (res.initialStreamUrl.isBlank() && res.episodes.none { ep -> ep.allStreams.any { it.streamUrl.isNotBlank() } }))

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(cinelixBackground)
            .statusBarsPadding()
            .testTag("season_watch_screen")
    ) {
        // Branch order matters: the spinner and the error view only show while no response exists,
        // so a failed retry after a success keeps showing the loaded page.
        when {
            loading.value && res == null -> {
                WatchHeader(title = "Loading episode...", onBackClick = onBackClick, back = `ComposableSingletons$SeasonWatchScreenKt`.loadingBackIcon)
                CircularProgressIndicator(
                    modifier = Modifier.fillMaxSize().wrapContentSize(Alignment.Center),
                    color = cinelixGreen,
                    strokeWidth = 3.dp
                )
            }
            // The !! below relies on this condition having just checked error.value.
            error.value != null && res == null -> {
                WatchHeader(title = "Watch Season $seasonNumber", onBackClick = onBackClick, back = `ComposableSingletons$SeasonWatchScreenKt`.errorBackIcon)
                CinelixErrorStateView(
                    rawErrorMessage = error.value!!,
                    onRetry = { retry.intValue++ },
                    title = "Unable to load episodes",
                    retryText = "Retry",
                    retryTestTag = "season_watch_retry_button"
                )
            }
            // res == null also catches any remaining state without data, which lets the else
            // branch use res without null checks.
            res == null || noLinks -> {
                WatchHeader(title = res?.seriesTitle ?: "Watch Season $seasonNumber", onBackClick = onBackClick, back = `ComposableSingletons$SeasonWatchScreenKt`.errorBackIcon)
                NoLinksPanel(
                    onDetails = { onTranscodeErrorNavigate(seriesId, seasonNumber) },
                    onBackClick = onBackClick
                )
            }
            else -> {
                // Built from the selected episode number, so it shows that number even when the
                // season has no such episode and episode is null.
                val title = "${res.seriesTitle} S${res.seasonNumber} E${selectedEpisodeNumber.intValue}"
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    IconButton(
                        onClick = onBackClick,
                        modifier = Modifier
                            .size(36.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(cinelixCardDark)
                            .border(1.dp, cinelixBorder, RoundedCornerShape(12.dp)),
                        content = `ComposableSingletons$SeasonWatchScreenKt`.backIcon
                    )
                    // Weight 1 gives the title all width left by the three icons, so long titles
                    // are ellipsized instead of pushing the icons off screen.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = title,
                            color = Color.White,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Black,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.testTag("season_watch_title")
                        )
                        episode?.name?.takeIf { it.isNotBlank() }?.let {
                            Text(text = it, color = cinelixTextMuted, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                    }
                    // Does nothing when no stream URL resolved; the NEW_TASK flag lets the intent
                    // start from whatever context LocalContext provides.
                    IconButton(
                        onClick = {
                            if (streamUrl != null) {
                                try {
                                    context.startActivity(
                                        Intent(Intent.ACTION_VIEW, Uri.parse(streamUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    )
                                } catch (e: Exception) {
                                    // Any exception from startActivity, such as no app able to
                                    // open the link, ends in this toast instead of a crash.
                                    Toast.makeText(context, "No browser found", Toast.LENGTH_SHORT).show()
                                }
                            }
                        },
                        modifier = Modifier.size(34.dp).clip(RoundedCornerShape(10.dp)).background(cinelixCardDark),
                        content = `ComposableSingletons$SeasonWatchScreenKt`.openInBrowserIcon
                    )
                    // Shares the title and, when a URL resolved, the URL on a second line; with no
                    // URL only the title is sent.
                    IconButton(
                        onClick = {
                            val send = Intent(Intent.ACTION_SEND).apply {
                                type = "text/plain"
                                putExtra(Intent.EXTRA_SUBJECT, title)
                                putExtra(Intent.EXTRA_TEXT, listOfNotNull(title, streamUrl).joinToString("\n"))
                            }
                            context.startActivity(Intent.createChooser(send, "Share").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        },
                        modifier = Modifier.size(34.dp).clip(RoundedCornerShape(10.dp)).background(cinelixCardDark),
                        content = `ComposableSingletons$SeasonWatchScreenKt`.shareIcon
                    )
                }

                // Only this part scrolls vertically; the header row above stays fixed while the
                // chip rows scroll horizontally inside it.
                Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(16f / 9f)
                            .background(Color.Black),
                        contentAlignment = Alignment.Center
                    ) {
                        // The overlay takes precedence, so while a switch runs the player leaves
                        // the composition and is created again with the new URL afterwards.
                        if (isSwitchingStream.value) {
                            SwitchingOverlay()
                        } else if (streamUrl != null) {
                            IframeVideoPlayer(url = streamUrl, modifier = Modifier.fillMaxSize())
                        } else {
                            Text(
                                text = "No stream for this episode yet.",
                                color = cinelixTextMuted,
                                fontSize = 12.sp
                            )
                        }
                    }

                    // Reload
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Joins the non-blank server name, quality and size with bullets, e.g.
                        // "S1", "720p" and "" give "S1 • 720p"; it is empty when no server
                        // resolved.
                        Text(
                            text = stream?.let { listOfNotNull(it.serverName, it.quality, it.size).filter { s -> s.isNotBlank() }.joinToString(" • ") } ?: "",
                            color = cinelixTextMuted,
                            fontSize = 11.sp,
                            modifier = Modifier.weight(1f)
                        )
                        Row(
                            modifier = Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .background(cinelixCardDark)
                                .clickable { scope.launch { reloadStreamWithToast(context, isSwitchingStream) } }
                                .padding(horizontal = 10.dp, vertical = 5.dp)
                                .testTag("season_watch_reload_btn"),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(Icons.Default.Refresh, contentDescription = null, modifier = Modifier.size(14.dp), tint = cinelixGreen)
                            Text(
                                text = if (isSwitchingStream.value) "Reloading..." else "Reload",
                                color = Color.White,
                                fontSize = 11.sp,
                                modifier = Modifier.padding(start = 4.dp)
                            )
                        }
                    }

                    // Episodes
                    SectionLabel("EPISODES")
                    LazyRow(
                        contentPadding = PaddingValues(horizontal = 14.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Episode numbers are the item keys, so they must be unique within the
                        // season's episode list.
                        items(res.episodes, key = { it.episodeNumber }) { ep ->
                            WatchChip(
                                label = "E${ep.episodeNumber}",
                                subLabel = ep.name,
                                selected = ep.episodeNumber == selectedEpisodeNumber.intValue,
                                onClick = {
                                    if (ep.episodeNumber != selectedEpisodeNumber.intValue) {
                                        selectedEpisodeNumber.intValue = ep.episodeNumber
                                        selectedStreamId.value = null
                                        scope.launch { SwitchingStreamDelay(isSwitchingStream) }
                                    }
                                },
                                testTag = "watch_episode_${ep.episodeNumber}"
                            )
                        }
                    }

                    // The quality and server sections are omitted entirely when empty rather than
                    // shown as empty rows.
                    if (qualities.isNotEmpty()) {
                        SectionLabel("QUALITY")
                        LazyRow(
                            contentPadding = PaddingValues(horizontal = 14.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            items(qualities) { q ->
                                WatchChip(
                                    label = q,
                                    selected = q == quality,
                                    onClick = {
                                        if (q != quality) {
                                            // The stream id is cleared after the quality is
                                            // stored, so the first server of the new quality is
                                            // used.
                                            SelectQualityAction(q, selectedQuality).invoke()
                                            selectedStreamId.value = null
                                            scope.launch { SwitchingStreamDelay2(isSwitchingStream) }
                                        }
                                    },
                                    testTag = "watch_quality_$q"
                                )
                            }
                        }
                    }

                    if (servers.isNotEmpty()) {
                        SectionLabel("SERVERS")
                        LazyRow(
                            contentPadding = PaddingValues(horizontal = 14.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Server ids are item keys and must be unique among the servers of one
                            // quality.
                            items(servers, key = { it.id }) { srv ->
                                WatchChip(
                                    label = srv.serverName.ifBlank { "Server" },
                                    subLabel = srv.languages.joinToString("/"),
                                    selected = srv == stream,
                                    onClick = { scope.launch { selectAndSwitchStream(srv, selectedStreamId, isSwitchingStream) } },
                                    testTag = "watch_server_${srv.id}"
                                )
                            }
                        }
                    }

                    // The episode overview is appended at the end of the scrolling column only
                    // when non-blank.
                    episode?.overview?.takeIf { it.isNotBlank() }?.let {
                        Text(text = it, color = cinelixTextMuted, fontSize = 12.sp, modifier = Modifier.padding(14.dp))
                    }
                }
            }
        }
    }
}

// Qualities of one episode: its streams_by_quality keys, else the qualities of all_streams.
private fun episodeQualities(ep: SeasonWatchEpisodeDto): List<String> =
    ep.streamsByQuality?.keys?.toList()?.takeIf { it.isNotEmpty() }
        ?: ep.allStreams.map { it.quality }.distinct()

/**
 * Uses the quality's list from streamsByQuality when that map has the key, otherwise filters
 * allStreams by quality. E.g. a map holding only "1080p" asked for "720p" falls back to
 * allStreams. Blank URLs are dropped last, so a listed quality can yield no servers.
 */
private fun episodeStreamsFor(ep: SeasonWatchEpisodeDto, quality: String): List<SeasonStreamItemDto> =
    (ep.streamsByQuality?.get(quality) ?: ep.allStreams.filter { it.quality == quality })
        .filter { it.streamUrl.isNotBlank() }

@Composable
private fun SectionLabel(text: String) {
    // The 14dp start padding lines the label up with the 14dp content padding of the chip rows.
    Text(
        text = text,
        color = cinelixGreen,
        fontSize = 10.sp,
        fontWeight = FontWeight.Black,
        letterSpacing = 1.sp,
        modifier = Modifier.padding(start = 14.dp, top = 12.dp, bottom = 6.dp)
    )
}

/**
 * Header for the loading, error and no-links states; the caller passes the back icon content, and
 * unlike the player header it has no share or browser buttons.
 */
@Composable
private fun WatchHeader(title: String, onBackClick: () -> Unit, back: @Composable () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(
            onClick = onBackClick,
            modifier = Modifier
                .size(36.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(cinelixCardDark)
                .border(1.dp, cinelixBorder, RoundedCornerShape(12.dp)),
            content = back
        )
        // A 10dp gap matching the spacing of the player header's row.
        Box(modifier = Modifier.width(10.dp))
        // Long titles are cut at one line with no ellipsis.
        Text(text = title, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Black, maxLines = 1)
    }
}

/**
 * Shown when there is no response or noLinks holds; the first button leads to the season details
 * through the caller's navigation lambda, the second one goes back.
 */
@Composable
private fun NoLinksPanel(onDetails: () -> Unit, onBackClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 28.dp)
            .testTag("season_watch_no_links"),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(text = "No watch links yet", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text(
            text = "Streams for this season are not available right now. Check the season page for downloads.",
            color = cinelixTextMuted,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 6.dp, bottom = 18.dp)
        )
        Button(
            onClick = onDetails,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = cinelixGreen),
            content = `ComposableSingletons$SeasonWatchScreenKt`.viewSeasonDetailsLabel
        )
        OutlinedButton(
            onClick = onBackClick,
            shape = RoundedCornerShape(12.dp),
            modifier = Modifier.padding(top = 8.dp),
            content = `ComposableSingletons$SeasonWatchScreenKt`.goBackLabel
        )
    }
}

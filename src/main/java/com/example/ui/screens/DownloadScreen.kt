/*
 * Loads the download links for one movie or one season, builds server and quality filter tabs from
 * the response, and renders the links that pass both filters as rows. DownloadScreen keeps all its
 * state in remembered MutableStates. A LaunchedEffect keyed on the ids and a retry counter fills
 * that state, and each recomposition recomputes the visible rows with the local matches check.
 * setFilterTabs derives the tab lists, DownloadHeader and EmptyRows draw the fixed parts,
 * ApiDownloadServerRow draws one link, and openDownloadUrlInExternalBrowser hands a link to the
 * browser.
 */
package com.example.ui.screens

import android.content.Context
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.config.AppConfig
import com.example.data.api.SeasonDownloadsResponse
import com.example.data.api.StreamItemDto
import com.example.data.repository.CinelixRepository
import com.example.inappads.InAppAdsOverlay
import com.example.ui.components.CinelixErrorStateView
import com.example.ui.theme.cinelixBackground
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixTextMuted
import com.example.utils.toUserFacingErrorMessage
import kotlinx.coroutines.launch

/**
 * Download page of a movie (movieId) or of a season (seriesId + seasonNumber): server tabs and
 * quality chips with "Reset Filters", then the download rows. A season also lists its
 * "FULL SEASON ARCHIVES" before the single episodes. Links open in an external browser.
 */
@Composable
fun DownloadScreen(
    movieId: String? = null,
    seriesId: String? = null,
    seasonNumber: Int? = null,
    onBackClick: () -> Unit
) {
    // Used by the jump button to run animateScrollToItem, and also handed to every row builder.
    val scope = rememberCoroutineScope()
    // Handed to every row builder together with scope.
    val context = LocalContext.current
    // Shared by the movie list and the season list. Only one of them is ever composed, and the
    // jump button scrolls whichever list holds it.
    val listState = rememberLazyListState()

    // Stays empty until a fetch succeeds. Until then DownloadHeader shows its "Download links"
    // fallback.
    val title = remember { mutableStateOf("") }
    // Both tab lists start as just "all", so before a load only the neutral tab exists.
    // setFilterTabs later replaces each list as a whole.
    val serverTabs = remember { mutableStateOf(listOf("all")) }
    val qualityTabs = remember { mutableStateOf(listOf("all")) }
    // Filled only in the movie branch, while seasonData is filled only in the season branch. The
    // render code picks between them by movieId.
    val movieLinks = remember { mutableStateOf(emptyList<StreamItemDto>()) }
    val seasonData = remember { mutableStateOf<SeasonDownloadsResponse?>(null) }
    // Switches the screen from the header-plus-spinner-or-error layout to the filters and list. It
    // is only ever set to true, so a later reload keeps showing the previous content while it
    // runs.
    val loaded = remember { mutableStateOf(false) }
    // Starts true so the first frame shows the spinner instead of the error view.
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    // Bumped by the error view's Retry button. Because it is a LaunchedEffect key, each bump
    // reruns the fetch.
    val retry = remember { mutableIntStateOf(0) }

    // Both selections are compared with "all" and with the item fields ignoring case. They are not
    // reset when setFilterTabs replaces the tab lists.
    val selectedServerTab = remember { mutableStateOf("all") }
    val selectedQualityFilter = remember { mutableStateOf("all") }
    // One Long? slot shared by the movie, archive and episode row builders.
    val downloadingItemId = remember { mutableStateOf<Long?>(null) }

    // The effect restarts, cancelling any fetch still running, whenever an id or retry changes. If
    // neither movieId nor the seriesId and seasonNumber pair is given, nothing is fetched: loading
    // goes false with error still null, and the error view shows its fallback text.
    LaunchedEffect(movieId, seriesId, seasonNumber, retry.intValue) {
        loading.value = true
        error.value = null
        // movieId wins. If both kinds of id are passed, only the movie is fetched, and the header
        // says "DOWNLOAD MOVIE".
        if (movieId != null) {
            CinelixRepository.fetchMovieDownloads(movieId)
                .onSuccess { res ->
                    title.value = res.title
                    movieLinks.value = res.links
                    // Tab sources are the names of the server filters and the response's quality
                    // filters. The movie links are the fallback when those lists are empty.
                    setFilterTabs(res.serverFilters.map { it.name }, res.qualityFilters, res.links, serverTabs, qualityTabs)
                    loaded.value = true
                }
                .onFailure { error.value = it.toUserFacingErrorMessage() }
        } else if (seriesId != null && seasonNumber != null) {
            // The repository resolves "<series>-s<n>" to the season's numeric id.
            CinelixRepository.fetchSeasonDownloads("$seriesId-s$seasonNumber", seriesId, seasonNumber)
                .onSuccess { res ->
                    title.value = res.title
                    seasonData.value = res
                    // Fallback pool for the tabs: every batch link, whether or not hasBatch is
                    // set, followed by each episode's links in order.
                    val all = res.batchDownloads?.allBatchLinks.orEmpty() + res.episodesDownloads.flatMap { it.links }
                    setFilterTabs(res.serverFilters.map { it.name }, res.qualityFilters, all, serverTabs, qualityTabs)
                    loaded.value = true
                }
                .onFailure { error.value = it.toUserFacingErrorMessage() }
        }
        // Runs after success and failure alike, because neither callback returns early.
        loading.value = false
    }

    // An item passes when each selection is "all" or equals the matching field, ignoring case. For
    // example, with server "all" and quality "1080p", an item with qualityName "1080P" passes and
    // one with "720p" does not.
    fun matches(item: StreamItemDto): Boolean =
        (selectedServerTab.value.equals("all", ignoreCase = true) ||
            item.serverName.equals(selectedServerTab.value, ignoreCase = true)) &&
            (selectedQualityFilter.value.equals("all", ignoreCase = true) ||
                item.qualityName.equals(selectedQualityFilter.value, ignoreCase = true))

    // Shared by the TextButton in the filter bar and by EmptyRows.
    val resetFilters = {
        selectedServerTab.value = "all"
        selectedQualityFilter.value = "all"
    }
    // Recomputed on every recomposition. It decides whether the reset button appears and which
    // empty-state text EmptyRows shows.
    val filtersActive = !selectedServerTab.value.equals("all", ignoreCase = true) ||
        !selectedQualityFilter.value.equals("all", ignoreCase = true)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(cinelixBackground)
            .statusBarsPadding()
            .testTag("download_screen")
    ) {
        if (!loaded.value) {
            // Same header as in the loaded branch; only the content of the back slot differs.
            DownloadHeader(
                title = title.value,
                isSeason = movieId == null,
                seasonNumber = seasonNumber,
                onBackClick = onBackClick,
                back = `ComposableSingletons$DownloadScreenKt`.loadingBackIcon
            )
            if (loading.value) {
                CircularProgressIndicator(
                    modifier = Modifier.fillMaxSize().wrapContentSize(Alignment.Center),
                    color = cinelixGreen,
                    strokeWidth = 3.dp
                )
            } else {
                // With no error text, for example when no ids were given, the view falls back to
                // "No download links found". Retry bumps the effect key.
                CinelixErrorStateView(
                    rawErrorMessage = error.value ?: "No download links found",
                    onRetry = { retry.intValue++ },
                    title = "Unable to load downloads",
                    retryText = "Retry",
                    retryTestTag = "download_retry_button"
                )
            }
        } else {
            DownloadHeader(
                title = title.value,
                isSeason = movieId == null,
                seasonNumber = seasonNumber,
                onBackClick = onBackClick,
                back = `ComposableSingletons$DownloadScreenKt`.backIcon
            )

            // Remembered on the tab list, so the builder is rebuilt only when setFilterTabs
            // assigns a new list. The selection is passed as the MutableState itself, so a change
            // of selection needs no rebuild.
            val tabContent = remember(serverTabs.value) { TabItemContent(serverTabs.value, selectedServerTab) }
            val qualityContent = remember(qualityTabs.value) { QualityFilterItem(qualityTabs.value, selectedQualityFilter) }

            // Server tabs, quality chips and the reset button.
            Column(modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp)) {
                LazyRow(
                    contentPadding = PaddingValues(horizontal = 14.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Index i points into the same list the builder received.
                    items(serverTabs.value.size) { i -> tabContent(this, i) }
                }
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) lets the quality chips take the remaining width and leaves the
                    // reset button at the end of the row.
                    LazyRow(
                        modifier = Modifier.weight(1f),
                        contentPadding = PaddingValues(horizontal = 14.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        items(qualityTabs.value.size) { i -> qualityContent(this, i) }
                    }
                    // Shown only while at least one selection is something other than "all".
                    if (filtersActive) {
                        TextButton(
                            onClick = resetFilters,
                            modifier = Modifier.testTag("download_reset_filters"),
                            content = `ComposableSingletons$DownloadScreenKt`.resetFiltersLabel
                        )
                    }
                }
            }

            // Read into a local once, so the null check below smart-casts.
            val season = seasonData.value
            if (movieId != null) {
                // Filtered on every recomposition from the full link list, so changing a filter
                // never loses links.
                val rows = movieLinks.value.filter { matches(it) }
                if (rows.isEmpty()) {
                    EmptyRows(filtersActive = filtersActive, onReset = resetFilters)
                } else {
                    // The builder receives the already filtered list, so index i maps to rows[i].
                    val rowContent = ServerItemContent(rows, scope, context, downloadingItemId)
                    LazyColumn(
                        state = listState,
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Keys are the raw link ids. LazyColumn requires unique keys, so ids must
                        // not repeat within one movie's links.
                        items(rows.size, key = { rows[it].id }) { i -> rowContent(this, i) }
                    }
                }
            } else if (season != null) {
                // Archive rows appear only when batchDownloads exists and hasBatch is true;
                // otherwise the list is empty and the whole archive section is skipped.
                val batchRows = season.batchDownloads?.takeIf { it.hasBatch }?.allBatchLinks.orEmpty().filter { matches(it) }
                // Each episode is paired with its matching links. An episode with no matching link
                // is dropped entirely, header included.
                val episodes = season.episodesDownloads
                    .map { ep -> ep to ep.links.filter { matches(it) } }
                    .filter { it.second.isNotEmpty() }
                // The empty state shows only when neither archive rows nor any episode survive the
                // filters.
                if (batchRows.isEmpty() && episodes.isEmpty()) {
                    EmptyRows(filtersActive = filtersActive, onReset = resetFilters)
                } else {
                    // Index of the first episode header: the archive header, the jump button and the archive rows come first.
                    val firstEpisodeIndex = if (batchRows.isEmpty()) 0 else batchRows.size + 2
                    LazyColumn(
                        state = listState,
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        if (batchRows.isNotEmpty()) {
                            item(key = "batch_header", content = `ComposableSingletons$DownloadScreenKt`.fullSeasonArchivesHeader)
                            if (episodes.isNotEmpty()) {
                                // Only added when there are episodes to jump to.
                                item(key = "jump_to_episodes") {
                                    TextButton(
                                        onClick = { scope.launch { listState.animateScrollToItem(firstEpisodeIndex) } },
                                        modifier = Modifier.padding(horizontal = 6.dp).testTag("download_go_to_episodes"),
                                        content = `ComposableSingletons$DownloadScreenKt`.singleEpisodesLabel
                                    )
                                }
                            }
                            val batchContent = ServerRowItemContent(batchRows, scope, context, downloadingItemId)
                            // The "batch_" prefix keeps these keys apart from the episode keys, so
                            // one link id may appear in both sections.
                            items(batchRows.size, key = { "batch_${batchRows[it].id}" }) { i -> batchContent(this, i) }
                        }
                        // For each episode: a header item, then its rows. The header key uses only
                        // episodeNumber, so two episodes with the same number would collide.
                        episodes.forEach { (ep, links) ->
                            item(key = "episode_header_${ep.episodeNumber}") {
                                // A blank name gives, for example, "EPISODE 3"; otherwise the
                                // result is "EPISODE 3 • <name>".
                                Text(
                                    text = if (ep.name.isBlank()) "EPISODE ${ep.episodeNumber}" else "EPISODE ${ep.episodeNumber} • ${ep.name}",
                                    modifier = Modifier.padding(horizontal = 14.dp).padding(top = 6.dp),
                                    color = Color.White,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Black,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                            // A new builder for each episode, receiving only that episode's
                            // filtered links.
                            val rowContent = ServerRowItemContent2(links, scope, context, downloadingItemId)
                            // Keys combine the episode number and the link id, so the same link id
                            // may appear under different episodes.
                            items(links.size, key = { "ep_${ep.episodeNumber}_${links[it].id}" }) { i -> rowContent(this, i) }
                        }
                    }
                }
            }
        }
    }
}

// Tabs are "all" plus the server's filters, or the values found on the links when it sends none.
private fun setFilterTabs(
    serverNames: List<String>,
    qualities: List<String>,
    links: List<StreamItemDto>,
    serverTabs: MutableState<List<String>>,
    qualityTabs: MutableState<List<String>>
) {
    // Blank names are removed before ifEmpty runs, so a list holding only blank names counts as
    // empty and falls back to the links.
    val servers = serverNames.filter { it.isNotBlank() }.ifEmpty { links.map { it.serverName }.filter { it.isNotBlank() } }
    val quals = qualities.filter { it.isNotBlank() }.ifEmpty { links.map { it.qualityName }.filter { it.isNotBlank() } }
    // distinct is case-sensitive while the "all" removal is not. For example, ["All", "X", "X",
    // "x"] becomes ["all", "X", "x"].
    serverTabs.value = listOf("all") + servers.distinct().filterNot { it.equals("all", ignoreCase = true) }
    qualityTabs.value = listOf("all") + quals.distinct().filterNot { it.equals("all", ignoreCase = true) }
}

/**
 * Two-line header beside a back button. The label reads "DOWNLOAD SEASON 2", or just "DOWNLOAD
 * SEASON" when seasonNumber is null, or "DOWNLOAD MOVIE". A blank title shows as "Download links".
 * The caller supplies the back slot content.
 */
@Composable
private fun DownloadHeader(
    title: String,
    isSeason: Boolean,
    seasonNumber: Int?,
    onBackClick: () -> Unit,
    back: @Composable () -> Unit
) {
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
                .testTag("download_back_btn"),
            content = back
        )
        // weight(1f) confines the texts to the width left after the button, so a long title
        // ellipsizes on one line.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = if (isSeason) "DOWNLOAD SEASON${seasonNumber?.let { " $it" } ?: ""}" else "DOWNLOAD MOVIE",
                color = cinelixGreen,
                fontSize = 10.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 1.sp
            )
            Text(
                text = title.ifBlank { "Download links" },
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Black,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Shown when no row survives the filters. The message tells an active filter apart from a list
 * that is empty anyway, and the reset button appears only in the first case.
 */
@Composable
private fun EmptyRows(filtersActive: Boolean, onReset: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(28.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = if (filtersActive) "No links match these filters." else "No download links yet.",
            color = cinelixTextMuted,
            fontSize = 12.sp
        )
        if (filtersActive) {
            TextButton(onClick = onReset, content = `ComposableSingletons$DownloadScreenKt`.resetFiltersLabel)
        }
    }
}

/**
 * One download link: server, quality, size and languages, with a spinner while it opens.
 */
@Composable
internal fun ApiDownloadServerRow(
    item: StreamItemDto,
    isDownloading: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // While isDownloading is true, the border turns green and the click is disabled, so repeated
    // taps do not fire onClick again.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(cinelixCardDark)
            .border(1.dp, if (isDownloading) cinelixGreen else cinelixBorder, RoundedCornerShape(12.dp))
            .clickable(enabled = !isDownloading, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp)
            .testTag("download_row_${item.id}"),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f, fill = false) lets a long server name shrink and ellipsize to make
                // room for the quality badge, without stretching a short name.
                Text(
                    text = item.serverName.ifBlank { "Server" },
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false)
                )
                // The quality badge is drawn only for a non-blank qualityName.
                if (item.qualityName.isNotBlank()) {
                    Text(
                        text = item.qualityName,
                        color = Color.Black,
                        fontSize = 9.5.sp,
                        fontWeight = FontWeight.Black,
                        modifier = Modifier
                            .padding(start = 6.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .background(cinelixGreen)
                            .padding(horizontal = 5.dp, vertical = 1.dp)
                    )
                }
            }
            // Blank parts are dropped. For example, size "1.2 GB" with languages ["Hindi",
            // "English"] gives "1.2 GB • Hindi, English", and an empty language list joins to ""
            // and is dropped, leaving just "1.2 GB".
            val details = listOf(item.size, item.languages.joinToString(", ")).filter { it.isNotBlank() }
            if (details.isNotEmpty()) {
                Text(
                    text = details.joinToString(" • "),
                    color = cinelixTextMuted,
                    fontSize = 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 3.dp)
                )
            }
        }
        // A fixed 32 dp box, so swapping the icon for the spinner does not shift the row's layout.
        Box(modifier = Modifier.size(32.dp), contentAlignment = Alignment.Center) {
            if (isDownloading) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), color = cinelixGreen, strokeWidth = 2.dp)
            } else {
                Icon(Icons.Default.Download, contentDescription = "Download ${item.serverName}", tint = cinelixGreen)
            }
        }
    }
}

/**
 * Opens a download link in the browser (ACTION_VIEW). With both ad switches on, the ad page is
 * opened first, then the real download.
 */
internal fun openDownloadUrlInExternalBrowser(context: Context, title: String, url: String?) {
    // Returns before any ad or intent. The toast names the title, or "this file" when the title is
    // blank.
    if (url.isNullOrBlank()) {
        Toast.makeText(context, "Download link not available for ${title.ifBlank { "this file" }}", Toast.LENGTH_SHORT).show()
        return
    }
    // Opened only when both switches are on, before the download intent. It is not undone if the
    // download then fails to open.
    if (AppConfig.ENABLE_IN_APP_ADS && AppConfig.SHOW_FIRST_ADS_THEN_REAL_DOWNLOAD) {
        InAppAdsOverlay.openAdUrl(context, InAppAdsOverlay.lastKnownAdUrlOrDefault)
    }
    try {
        val target = if (url.startsWith("http://") || url.startsWith("https://")) url else "https://$url"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(target))
        // Needed because context may not be an Activity, and Android requires this flag to start
        // an activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    } catch (e: Exception) {
        Toast.makeText(context, "Could not open download link.", Toast.LENGTH_SHORT).show()
    }
}

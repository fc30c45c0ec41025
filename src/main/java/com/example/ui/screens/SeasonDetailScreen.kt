/*
 * Renders one TV season's page from SeasonDetailViewModel's state: a skeleton while the first load
 * runs, or an error view with retry when loading failed and no season is held. Otherwise it shows
 * a header bar over a lazy list of poster and facts, overview, season switcher, episodes, cast,
 * similar seasons and reviews. A LaunchedEffect keyed on series id and season number starts
 * loading, and the refresh button and retry also go through the view model. Watchlist state, the
 * review list and the guest check come straight from CinelixRepository, whose dynamicReviews flow
 * is collected to rebuild the review list.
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.example.config.AppConfig
import com.example.data.model.Season
import com.example.data.repository.CinelixRepository
import com.example.ui.components.CinelixErrorStateView
import com.example.ui.components.DescriptionSection
import com.example.ui.components.ReviewRow
import com.example.ui.components.ReviewSignInPrompt
import com.example.ui.components.SeasonDetailSkeleton
import com.example.ui.components.SeasonPosterCard
import com.example.ui.components.ShareModal
import com.example.ui.viewmodel.SeasonDetailViewModel
import com.example.ui.theme.cinelixBackground
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixGreenSubtle
import com.example.ui.theme.cinelixTextMuted
import kotlinx.coroutines.launch

@Composable
fun SeasonDetailScreen(
    seriesId: String,
    seasonNumber: Int,
    onBackClick: () -> Unit,
    onNavigateToWatch: (Season, Int) -> Unit,
    onNavigateToSeasonDetail: (Season) -> Unit,
    onNavigateToPerson: (String) -> Unit,
    onNavigateToDownload: (Season) -> Unit,
    onNavigateToLogin: () -> Unit,
    onNavigateToSignUp: () -> Unit,
    viewModel: SeasonDetailViewModel = viewModel()
) {
    // Each new ui state recomposes the screen, and every branch below reads this one snapshot.
    val uiState by viewModel.uiState.collectAsState()
    // The context and scope are passed to PostReviewAction. The scope belongs to this composition,
    // so Compose cancels work launched in it when the screen leaves.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // This is used only as a key for the remembered review list, so each value emitted here makes
    // getReviews run again.
    val dynamicReviews by CinelixRepository.dynamicReviews.collectAsState()

    // The overview and share flags have no key, so they keep their values across a change of
    // series or season.
    var isOverviewExpanded by remember { mutableStateOf(false) }
    var showShareModal by remember { mutableStateOf(false) }
    // The review draft, posting flag, error text and sign-in prompt are keyed on series and
    // season, so switching season resets all four.
    val newReviewText = remember(seriesId, seasonNumber) { mutableStateOf("") }
    val isPostingReview = remember(seriesId, seasonNumber) { mutableStateOf(false) }
    val reviewErrorMessage = remember(seriesId, seasonNumber) { mutableStateOf("") }
    val showSignInPrompt = remember(seriesId, seasonNumber) { mutableStateOf(false) }

    // Loads once per series and season pair. Retry calls loadSeasonDetail again with true as a
    // third argument, and the refresh button calls refresh instead.
    LaunchedEffect(seriesId, seasonNumber) {
        viewModel.loadSeasonDetail(seriesId, seasonNumber)
    }

    val currentSeason = uiState.currentSeason
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(cinelixBackground)
            .statusBarsPadding()
            .testTag("season_detail_screen")
    ) {
        // The skeleton and the error view only stand in while no season is held.
        if (uiState.isLoading && currentSeason == null) {
            SeasonDetailSkeleton(onBackClick = onBackClick)
        } else if (uiState.errorMessage != null && currentSeason == null) {
            // This branch draws its own back button because the header bar, which has one, exists
            // only once a season is held.
            Column(modifier = Modifier.fillMaxSize()) {
                IconButton(onClick = onBackClick) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
                }
                CinelixErrorStateView(
                    message = uiState.errorMessage!!,
                    onRetry = { viewModel.loadSeasonDetail(seriesId, seasonNumber, true) },
                    title = "Unable to load season",
                    testTag = "season_detail_retry"
                )
            }
        } else if (currentSeason != null) {
            // Prefers the title from the series in state and falls back to the one carried on the
            // season.
            val seriesTitle = uiState.series?.title ?: currentSeason.seriesTitle
            // Read from the repository once per season id, then flipped locally beside each
            // toggleWatchlist call instead of being read back.
            var inWatchlist by remember(currentSeason.id) { mutableStateOf(CinelixRepository.isWatchlisted(currentSeason.id)) }
            // dynamicReviews is a key though not an argument, so any emission rebuilds the list
            // from getReviews for this season and the API reviews in state.
            val reviews = remember(dynamicReviews, currentSeason.id, uiState.apiReviews) {
                CinelixRepository.getReviews(currentSeason.id, uiState.apiReviews)
            }

            Column(modifier = Modifier.fillMaxSize()) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
                    }
                    Text(
                        text = seriesTitle,
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f)
                    )
                    // Refresh leaves the current content in place, since the skeleton needs a null
                    // season. The icon turns green while isRefreshing is set.
                    IconButton(onClick = { viewModel.refresh(seriesId, seasonNumber) }) {
                        Icon(
                            Icons.Default.Refresh,
                            contentDescription = "Refresh",
                            modifier = Modifier.size(18.dp),
                            tint = if (uiState.isRefreshing) cinelixGreen else Color.White
                        )
                    }
                    IconButton(onClick = {
                        CinelixRepository.toggleWatchlist(currentSeason.id)
                        inWatchlist = !inWatchlist
                    }) {
                        Icon(
                            if (inWatchlist) Icons.Default.Bookmark else Icons.Default.BookmarkBorder,
                            contentDescription = "Watchlist",
                            modifier = Modifier.size(18.dp),
                            tint = if (inWatchlist) cinelixGreen else Color.White
                        )
                    }
                    // Only sets the flag; the modal is drawn at the end of this branch.
                    IconButton(onClick = { showShareModal = true }, modifier = Modifier.testTag("season_share_button")) {
                        Icon(Icons.Default.Share, contentDescription = "Share", modifier = Modifier.size(18.dp), tint = Color.White)
                    }
                }

                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = 48.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    item {
                        Row(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            AsyncImage(
                                model = currentSeason.posterPath,
                                contentDescription = currentSeason.name,
                                contentScale = ContentScale.Crop,
                                modifier = Modifier.width(110.dp).height(160.dp)
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(cinelixCardDark)
                            )
                            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                Text(
                                    text = seriesTitle,
                                    color = Color.White,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Black,
                                    modifier = Modifier.testTag("season_detail_title")
                                )
                                Text(currentSeason.name, color = cinelixGreen, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                                // A positive rating gets one decimal place after the year, e.g.
                                // 7.46 gives " • ★ 7.5", and zero or less leaves the year alone.
                                // String.format uses the default locale, so the decimal separator
                                // can be a comma.
                                val rating = if (currentSeason.rating > 0) " • ★ ${String.format("%.1f", currentSeason.rating)}" else ""
                                Text("${currentSeason.year}$rating", color = cinelixTextMuted, fontSize = 12.sp)
                                // Season genres win; a season with none borrows the series genres,
                                // and with neither the line is left out.
                                val genres = currentSeason.genres.ifEmpty { uiState.series?.genres.orEmpty() }
                                if (genres.isNotEmpty()) {
                                    Text(genres.joinToString { it.name }, color = cinelixTextMuted, fontSize = 11.sp)
                                }
                                // The download button shows only when the season reports download
                                // links.
                                if (currentSeason.hasDownloadLinks) {
                                    Button(
                                        onClick = { onNavigateToDownload(currentSeason) },
                                        shape = RoundedCornerShape(10.dp),
                                        colors = ButtonDefaults.buttonColors(containerColor = cinelixGreen, contentColor = Color.Black),
                                        modifier = Modifier.testTag("season_download_button")
                                    ) {
                                        Icon(Icons.Default.Download, contentDescription = null, modifier = Modifier.size(16.dp))
                                        Text("Download", modifier = Modifier.padding(start = 6.dp), fontWeight = FontWeight.Bold)
                                    }
                                }
                            }
                        }
                    }

                    item {
                        // A blank season overview falls back to the series overview.
                        DescriptionSection(
                            description = currentSeason.overview.ifBlank { currentSeason.seriesOverview },
                            isExpanded = isOverviewExpanded,
                            onToggle = { isOverviewExpanded = !isOverviewExpanded }
                        )
                    }

                    // The switcher needs at least two seasons. Its keys are season numbers, which
                    // Compose requires to be distinct within the row.
                    if (uiState.availableSeasons.size > 1) {
                        item {
                            LazyRow(
                                contentPadding = PaddingValues(horizontal = 16.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                items(uiState.availableSeasons, key = { it.seasonNumber }) { available ->
                                    val selected = available.seasonNumber == currentSeason.seasonNumber
                                    Box(
                                        modifier = Modifier
                                            .clip(RoundedCornerShape(10.dp))
                                            .background(if (selected) cinelixGreenSubtle else cinelixCardDark)
                                            .border(1.dp, if (selected) cinelixGreen else cinelixBorder, RoundedCornerShape(10.dp))
                                            .clickable {
                                                // The current season's chip does nothing. Another
                                                // chip navigates with a copy of the current Season
                                                // in which only seasonNumber and name change, so
                                                // fields such as id and posterPath still hold the
                                                // current season's values.
                                                if (!selected) {
                                                    onNavigateToSeasonDetail(
                                                        currentSeason.copy(seasonNumber = available.seasonNumber, name = available.name)
                                                    )
                                                }
                                            }
                                            .padding(horizontal = 14.dp, vertical = 8.dp)
                                            .testTag("season_switch_${available.seasonNumber}")
                                    ) {
                                        // A blank name shows as "Season" plus the number, e.g.
                                        // "Season 3".
                                        Text(
                                            text = available.name.ifBlank { "Season ${available.seasonNumber}" },
                                            color = if (selected) cinelixGreen else Color.White,
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // The episodes title and row are always present, e.g. "Episodes (0)" with an
                    // empty row, unlike cast and similar seasons.
                    item { SectionTitle("Episodes (${uiState.episodes.size})") }
                    item {
                        val episodes = uiState.episodes
                        LazyRow(
                            contentPadding = PaddingValues(horizontal = 16.dp),
                            horizontalArrangement = Arrangement.spacedBy(10.dp)
                        ) {
                            // Episodes are keyed by id through EpisodeItemsDefault2, so ids must
                            // be distinct within the row. They are typed through
                            // EpisodeItemsDefault3 with EpisodeItemsDefault1.
                            items(
                                count = episodes.size,
                                key = EpisodeItemsDefault2({ it.id }, episodes),
                                contentType = EpisodeItemsDefault3(EpisodeItemsDefault1, episodes)
                            ) { index ->
                                // Called, not passed: a class can't stand in for a composable lambda at run time.
                                EpisodeItemsDefault4(episodes, onNavigateToWatch, currentSeason, onNavigateToDownload)(this, index)
                            }
                        }
                    }

                    // The cast title and row are left out when the cast list is empty.
                    if (uiState.cast.isNotEmpty()) {
                        item { SectionTitle("Cast") }
                        item {
                            val cast = uiState.cast
                            LazyRow(
                                contentPadding = PaddingValues(horizontal = 16.dp),
                                horizontalArrangement = Arrangement.spacedBy(10.dp)
                            ) {
                                // Cast entries are keyed by id, so ids must be distinct. Each item
                                // is drawn by CastItemsDefault4 with onNavigateToPerson.
                                items(
                                    count = cast.size,
                                    key = CastItemsDefault2({ it.id }, cast),
                                    contentType = CastItemsDefault3(CastItemsDefault1, cast)
                                ) { index ->
                                    CastItemsDefault4(cast, onNavigateToPerson)(this, index)
                                }
                            }
                        }
                    }

                    if (uiState.similarSeasons.isNotEmpty()) {
                        item { SectionTitle("Similar Seasons") }
                        item {
                            LazyRow(
                                contentPadding = PaddingValues(horizontal = 16.dp),
                                horizontalArrangement = Arrangement.spacedBy(10.dp)
                            ) {
                                // Keyed by season id. remember keeps one SimilarSeasonClick per
                                // card until the callback or the season changes, and each card
                                // gets a fixed 125 by 175 dp size.
                                items(uiState.similarSeasons, key = { it.id }) { simSeason ->
                                    SeasonPosterCard(
                                        season = simSeason,
                                        onClick = remember(onNavigateToSeasonDetail, simSeason) {
                                            SimilarSeasonClick(onNavigateToSeasonDetail, simSeason)
                                        },
                                        width = 125.dp,
                                        height = 175.dp
                                    )
                                }
                            }
                        }
                    }

                    // The count is the size of the remembered list from getReviews.
                    item { SectionTitle("Reviews (${reviews.size})") }
                    item {
                        Column(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp)
                        ) {
                            // The draft lives in newReviewText, which PostReviewAction also
                            // receives along with the other state holders.
                            OutlinedTextField(
                                value = newReviewText.value,
                                onValueChange = { newReviewText.value = it },
                                placeholder = { Text("Write your review...", fontSize = 12.sp) },
                                modifier = Modifier.fillMaxWidth().testTag("season_review_input")
                            )
                            Button(
                                onClick = {
                                    // Guests are sent to sign in or sign up instead of posting.
                                    if (CinelixRepository.isGuest()) {
                                        showSignInPrompt.value = true
                                    } else if (!isPostingReview.value) {
                                        // The flag goes up and the old error is cleared before
                                        // launch. The draft is trimmed, e.g. "  great  " becomes
                                        // "great", and the state holders themselves go to the
                                        // action.
                                        isPostingReview.value = true
                                        reviewErrorMessage.value = ""
                                        val action = PostReviewAction(
                                            currentSeason, newReviewText.value.trim(), isPostingReview,
                                            context, newReviewText, reviewErrorMessage
                                        )
                                        // Invoking the action inside launch passes the new
                                        // coroutine's scope as this.
                                        scope.launch { action(this) }
                                    }
                                },
                                enabled = !isPostingReview.value,
                                shape = RoundedCornerShape(10.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = cinelixGreen, contentColor = Color.Black),
                                modifier = Modifier.testTag("season_review_submit")
                            ) {
                                Text(if (isPostingReview.value) "Posting..." else "Post Review", fontWeight = FontWeight.Bold)
                            }
                            // The error line shows only for non-blank text, and each new post
                            // clears that text first.
                            if (reviewErrorMessage.value.isNotBlank()) {
                                Text(
                                    text = reviewErrorMessage.value,
                                    color = Color(0xFFEF4444),
                                    fontSize = 12.sp,
                                    modifier = Modifier.testTag("season_review_error")
                                )
                            }
                            // Once a guest taps Post, the prompt stays. Nothing here sets the flag
                            // back to false, and only a new series or season resets it.
                            if (showSignInPrompt.value) {
                                ReviewSignInPrompt(onNavigateToLogin, onNavigateToSignUp)
                            }
                            if (reviews.isEmpty()) {
                                Text("No reviews yet. Be the first to review!", color = cinelixTextMuted, fontSize = 12.sp)
                            }
                            // All reviews compose together inside one lazy item, so the list is
                            // not lazy past this point.
                            reviews.forEach { review -> ReviewRow(review) }
                        }
                    }
                }
            }

            // The modal follows the Column in the Box, so it draws on top. Its link joins
            // MAIN_DOMAIN, the series slug and the season number, e.g. slug "show" and season 2
            // end in "/series/show-season-2/".
            if (showShareModal) {
                ShareModal(
                    title = "$seriesTitle - ${currentSeason.name}",
                    shareUrl = "${AppConfig.MAIN_DOMAIN}/series/${currentSeason.seriesSlug}-season-${currentSeason.seasonNumber}/",
                    onDismiss = { showShareModal = false }
                )
            }
        }
    }
}

/**
 * Shared section heading; its 16dp horizontal inset matches the content padding of the rows
 * beneath it.
 */
@Composable
private fun SectionTitle(text: String) {
    Text(
        text = text,
        color = Color.White,
        fontSize = 15.sp,
        fontWeight = FontWeight.Black,
        modifier = Modifier.padding(horizontal = 16.dp)
    )
}

/*
 * Shows the detail page for one movie id. The id starts a load in the view model, and the view
 * model's state flow decides which of four views is drawn: a spinner, an error with retry, the
 * full page or a blank black box. Once a movie is present, a top bar offers back, refresh,
 * watchlist, optional download and play actions, and a lazy list below stacks the server grid,
 * genres, description, cast row and tabs. Small UI state lives here and is passed down with
 * callbacks that change it. Watch navigation is handed only to the server grid, along with the ad
 * prompt flag raised by play and an unlock callback that records the unlock with the ad overlay.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.data.model.Movie
import com.example.data.repository.CinelixRepository
import com.example.inappads.InAppAdsOverlay
import com.example.ui.components.CastCard
import com.example.ui.components.CinelixSpinner
import com.example.ui.components.DescriptionSection
import com.example.ui.components.MovieTabsPlus
import com.example.ui.components.ServerGridPlus
import com.example.ui.theme.cinelixGreen
import com.example.ui.viewmodel.MovieDetailViewModel

/**
 * Navigation is left to the caller through the lambdas, and only onNavigateToWatch has no default,
 * so every caller must supply it. The view model defaults to the one viewModel() resolves for the
 * current owner.
 */
@Composable
fun MovieDetailScreen(
    movieId: String,
    onBackClick: () -> Unit = {},
    onNavigateToWatch: (Movie) -> Unit,
    onNavigateToMovieDetail: (Movie) -> Unit = {},
    onNavigateToPerson: (String) -> Unit = {},
    onNavigateToDownload: (Movie) -> Unit = {},
    onNavigateToLogin: () -> Unit = {},
    onNavigateToSignUp: () -> Unit = {},
    viewModel: MovieDetailViewModel = viewModel()
) {
    // collectAsState turns the view model's flow into Compose state, so each emitted state
    // recomposes the branches below.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // These flags are remembered without a key. They survive recomposition, but they also keep
    // their values if movieId changes while this composable stays in place, unlike inWatchlist
    // further down.
    var isDescriptionExpanded by remember { mutableStateOf(false) }
    // Currently selected tab id: "more-like-this" or "comments"
    var selectedTab by remember { mutableStateOf("more-like-this") }
    // Drives the in-app ad prompt that gates the WATCH button in detail screen
    var showPreWatchAd by remember { mutableStateOf(false) }
    var preWatchAdUnlocked by remember { mutableStateOf(false) }
    // null = use InAppAdsOverlay default
    var cachedDetailAdUrl by remember { mutableStateOf<String?>(null) }

    // Runs once per movieId, not on every recomposition; a new id cancels the running effect and
    // starts a fresh load.
    LaunchedEffect(movieId) {
        viewModel.loadMovieDetail(movieId)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // Branch order matters, because the first two branches also require movie == null. For
        // example, isLoading true with a movie already present, as during a refresh, still shows
        // the page and not the spinner.
        when {
            uiState.isLoading && uiState.movie == null -> {
                Box(
                    modifier = Modifier.fillMaxSize().background(Color.Black),
                    contentAlignment = Alignment.Center
                ) {
                    // Full-screen black backdrop with a centred 44dp spinner, shown only while the
                    // first load has no movie yet.
                    CinelixSpinner(modifier = Modifier.size(44.dp))
                }
            }
            // Reached only outside the loading-without-movie case, and only with no movie. An
            // error that arrives after a movie was shown leaves the page in place.
            uiState.errorMessage != null && uiState.movie == null -> {
                Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
                    Column(
                        modifier = Modifier.fillMaxSize()
                            .padding(horizontal = 24.dp, vertical = 48.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "Error",
                            tint = Color.Transparent,
                            modifier = Modifier.size(0.dp)
                        )
                        // A faint red 64dp circle with no content sits above the message as a
                        // visual marker.
                        Box(modifier = Modifier.padding(bottom = 16.dp)) {
                            Surface(
                                modifier = Modifier.size(64.dp),
                                shape = CircleShape,
                                color = Color.Red.copy(alpha = 0.15f)
                            ) {}
                        }
                        androidx.compose.material3.Text(
                            text = uiState.errorMessage ?: "Failed to load",
                            color = MaterialTheme.colorScheme.onBackground,
                            fontSize = MaterialTheme.typography.bodyMedium.fontSize
                        )
                        // Retry makes the same call as the effect above but with true as the
                        // second argument; the refresh button in the top bar does the same.
                        TextButton(onClick = { viewModel.loadMovieDetail(movieId, true) }) {
                            Text(text = "Retry")
                        }
                    }
                }
            }
            uiState.movie != null -> {
                // uiState is a delegated property, so Kotlin cannot smart-cast uiState.movie after
                // the check. The non-null assertion restates what this branch already tested.
                val m = uiState.movie!!
                // Keyed on m.id, so this state restarts from the repository's watchlist whenever a
                // different movie is shown; the bookmark flips it with the repository.
                var inWatchlist by remember(m.id) { mutableStateOf(CinelixRepository.isWatchlisted(m.id)) }
                Column(modifier = Modifier.fillMaxSize()) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        IconButton(onClick = onBackClick) {
                            Icon(
                                imageVector = Icons.Default.ArrowBack,
                                contentDescription = "Back",
                                tint = Color.White
                            )
                        }
                        // weight(1f) gives the title all the width left after the icons. A long
                        // title is then cut to one line with an ellipsis instead of pushing the
                        // buttons off the row.
                        Text(
                            text = m.title,
                            color = Color.White,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.weight(1f).testTag("movie_detail_title")
                        )
                        // The icon turns green while uiState.isRefreshing is true. This is the
                        // only refresh feedback once a movie is shown, because the spinner branch
                        // needs movie to be null.
                        IconButton(onClick = { viewModel.loadMovieDetail(movieId, true) }) {
                            Icon(
                                imageVector = Icons.Default.Refresh,
                                contentDescription = "Refresh",
                                modifier = Modifier.size(18.dp),
                                tint = if (uiState.isRefreshing) cinelixGreen else Color.White
                            )
                        }
                        // The repository is told by m.id, and the local inWatchlist state above
                        // follows it.
                        IconButton(onClick = {
                            CinelixRepository.toggleWatchlist(m.id)
                            inWatchlist = !inWatchlist
                        }) {
                            Icon(
                                imageVector = if (inWatchlist) Icons.Default.Bookmark else Icons.Default.BookmarkBorder,
                                contentDescription = "Watchlist",
                                modifier = Modifier.size(18.dp),
                                tint = if (inWatchlist) cinelixGreen else Color.White
                            )
                        }
                        // The download action appears only for movies whose hasDownload flag is
                        // set, and it passes the whole movie on.
                        if (m.hasDownload) {
                            IconButton(onClick = { onNavigateToDownload(m) }) {
                                Icon(
                                    imageVector = Icons.Default.Download,
                                    contentDescription = "Download",
                                    modifier = Modifier.size(18.dp),
                                    tint = Color.White
                                )
                            }
                        }
                        // Play does not navigate. It only raises showPreWatchAd, which is handed
                        // to the server grid below together with the watch callback.
                        IconButton(onClick = { showPreWatchAd = true }) {
                            Icon(
                                imageVector = Icons.Default.PlayArrow,
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                                tint = Color.White
                            )
                        }
                    }

                    LazyColumn(
                        modifier = Modifier.fillMaxSize()
                            .background(MaterialTheme.colorScheme.background),
                        contentPadding = PaddingValues(bottom = 48.dp)
                    ) {
                        item {
                            // onUnlockAd sets the local unlock flag and records the unlock with
                            // the overlay under the route's movieId. It then opens an ad link:
                            // cachedDetailAdUrl if set, otherwise the overlay's
                            // lastKnownAdUrlOrDefault. While cachedDetailAdUrl stays null, as it
                            // starts, the overlay's value is the one opened.
                            ServerGridPlus(
                                servers = m.streamingServers,
                                showPreWatchAd = showPreWatchAd,
                                preWatchAdUnlocked = preWatchAdUnlocked,
                                onUnlockAd = {
                                    // Unlocks WATCH for this movie and opens the ad URL
                                    preWatchAdUnlocked = true
                                    InAppAdsOverlay.markUnlocked(movieId)
                                    InAppAdsOverlay.openAdUrl(
                                        context,
                                        cachedDetailAdUrl ?: InAppAdsOverlay.lastKnownAdUrlOrDefault
                                    )
                                },
                                onWatch = { onNavigateToWatch(m) },
                                cachedDetailAdUrl = cachedDetailAdUrl
                            )
                        }

                        item {
                            // Joins genre names with the default comma-and-space separator; for
                            // example, genres named Drama and Crime give "Drama, Crime". An empty
                            // list leaves only the padded empty text.
                            Text(
                                text = m.genres.joinToString { it.name },
                                color = Color.White.copy(alpha = 0.7f),
                                fontSize = MaterialTheme.typography.bodySmall.fontSize,
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                            )
                        }

                        item {
                            // Expansion state is held in this screen and flipped by onToggle, so
                            // it survives this item scrolling out of the lazy list and back.
                            DescriptionSection(
                                description = m.overview,
                                isExpanded = isDescriptionExpanded,
                                onToggle = { isDescriptionExpanded = !isDescriptionExpanded }
                            )
                        }

                        item { Spacer(modifier = Modifier.height(16.dp)) }

                        item {
                            // A horizontal lazy row nested inside a vertical list item shows one
                            // CastCard per cast entry. onNavigateToPerson is passed straight
                            // through, so CastCard chooses which string to send.
                            LazyRow(contentPadding = PaddingValues(horizontal = 16.dp)) {
                                items(m.cast) { member ->
                                    CastCard(member = member, onClick = onNavigateToPerson)
                                }
                            }
                        }

                        item { Spacer(modifier = Modifier.height(16.dp)) }

                        item {
                            // Tab selection is held here as the two string ids noted at
                            // selectedTab, and each click callback only rewrites it. The component
                            // receives both the movie and the route's movieId, while similar
                            // movies and API reviews come straight from the current uiState.
                            MovieTabsPlus(
                                movie = m,
                                relatedMovies = uiState.similarMovies,
                                movieId = movieId,
                                selectedTab = selectedTab,
                                onMoreLikeThisClick = { selectedTab = "more-like-this" },
                                onCommentsClick = { selectedTab = "comments" },
                                onMovieClick = onNavigateToMovieDetail,
                                apiReviews = uiState.apiReviews,
                                onLoginClick = onNavigateToLogin,
                                onSignUpClick = onNavigateToSignUp
                            )
                        }
                    }
                }
            }
            else -> {
                // Blank black screen for a state with no movie, no error message and isLoading
                // false.
                Box(modifier = Modifier.fillMaxSize().background(Color.Black))
            }
        }
    }
}

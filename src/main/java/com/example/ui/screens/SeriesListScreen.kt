/*
 * Shows a grid of seasons that can be paged and filtered by genre, with all of its state read from
 * SeriesListViewModel.uiState. Tapping a genre chip reports the slug to the ViewModel, and the
 * selected genre that comes back drives two things: a scroll to the top and a client-side filter
 * that checks each season's genres and its parent series' genres through CinelixRepository.
 * Scrolling near the end of the grid asks the ViewModel for another page, but only when the state
 * says more pages exist and nothing is loading. The body then shows one of four views, checked in
 * order: skeletons while loading, an error view, an empty message, or the card grid.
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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.data.model.Season
import com.example.data.repository.CinelixRepository
import com.example.ui.components.CinelixErrorStateView
import com.example.ui.theme.cinelixBackground
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixTextMuted
import com.example.ui.viewmodel.SeriesListViewModel

/**
 * The default initialGenre "all" is the same value the filter and the empty message treat as "no
 * genre filter", compared ignoring case. The default viewModel() resolves the ViewModel from the
 * nearest ViewModelStoreOwner, so recompositions reuse one instance.
 */
@Composable
fun SeriesListScreen(
    initialGenre: String = "all",
    onNavigateToSeasonDetail: (Season) -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SeriesListViewModel = viewModel()
) {
    // The flow is collected only while the lifecycle is at least STARTED, so the fields read below
    // hold the last value seen in that window.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val currentGenre = uiState.selectedGenre
    val genres = uiState.genres
    val seasons = uiState.seasons
    val isLoading = uiState.isLoading
    val isLoadingMore = uiState.isLoadingMore
    val errorMessage = uiState.errorMessage
    val hasMorePages = uiState.hasMorePages
    // One grid state is shared by the scroll-to-top effect, the shouldLoadMore check and the
    // content grid; the skeleton grid does not use it.
    val gridState = rememberLazyGridState()

    val configuration = LocalConfiguration.current
    val screenWidthDp = configuration.screenWidthDp
    // The 600 dp width threshold picks the column count, for example 411 dp gives 3 columns and
    // 800 dp gives 5; the skeleton count and the footer span also depend on it.
    val isTablet = screenWidthDp >= 600
    val columnsCount = if (isTablet) 5 else 3

    // Apply the initial genre when it changes
    LaunchedEffect(initialGenre) {
        // Runs on first composition and again only when a different initialGenre is passed;
        // recomposing with the same value does not call initGenre again.
        viewModel.initGenre(initialGenre)
    }

    // Scroll back to top when genre changes
    LaunchedEffect(currentGenre) {
        try {
            // Also runs on first composition. If currentGenre changes again before the scroll
            // finishes, the effect restarts.
            gridState.scrollToItem(0)
        } catch (_: Exception) {
            // Scroll failures are ignored
        }
    }

    // layoutInfo changes on every scroll, but derivedStateOf only notifies readers when the
    // Boolean flips. With 30 items, a last visible index of 26 gives 26 >= 26, so true; 25 gives
    // false. An empty grid stays false because of the count check. The count includes the loading
    // footer while it is shown.
    val shouldLoadMore by remember {
        derivedStateOf {
            val layoutInfo = gridState.layoutInfo
            val totalItemsCount = layoutInfo.totalItemsCount
            val lastVisibleItemIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            totalItemsCount > 0 && lastVisibleItemIndex >= totalItemsCount - 4
        }
    }

    // The loading flags are keys too, so when a page finishes while the user is still near the
    // end, the check runs again and can request the next page without more scrolling.
    LaunchedEffect(shouldLoadMore, hasMorePages, isLoadingMore, isLoading) {
        if (shouldLoadMore && hasMorePages && !isLoadingMore && !isLoading) {
            viewModel.loadMore()
        }
    }

    // Client-side genre filtering by season or parent series genres
    val displayedSeasons = remember(seasons, currentGenre) {
        // "all" in any letter case skips filtering and returns the loaded list as is.
        if (currentGenre.equals("all", ignoreCase = true)) {
            seasons
        } else {
            // A season matches if any of its own genres has a slug or name equal to currentGenre,
            // ignoring case. Failing that, it matches if the series found by seriesId has such a
            // genre. A null series or null genres gives null, which "== true" treats as no match.
            // The whole result is recomputed only when seasons or currentGenre change.
            val filtered = seasons.filter { s ->
                s.genres.any { it.slug.equals(currentGenre, ignoreCase = true) || it.name.equals(currentGenre, ignoreCase = true) } ||
                CinelixRepository.getSeries(s.seriesId)?.genres?.any { it.slug.equals(currentGenre, ignoreCase = true) || it.name.equals(currentGenre, ignoreCase = true) } == true
            }
            // Because of this fallback, displayedSeasons is empty only when seasons itself is
            // empty, whatever genre is selected.
            if (filtered.isEmpty()) {
                // Fall back to the unfiltered list when nothing matches
                seasons
            } else {
                filtered
            }
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(cinelixBackground)
            .statusBarsPadding()
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .testTag("series_list_screen")
    ) {
        // Header row with Back button and Title
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The 36 dp box is clipped, filled and bordered with the same 10 dp shape, so the
            // ripple and the background stay inside the rounded outline.
            IconButton(
                onClick = onBackClick,
                modifier = Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(cinelixCardDark)
                    .border(1.dp, cinelixBorder, RoundedCornerShape(10.dp))
                    .testTag("series_list_back_button")
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    tint = Color.White,
                    modifier = Modifier.size(18.dp)
                )
            }

            Column {
                Text(
                    text = "New Web Series",
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Black
                )
                Text(
                    text = "Explore the latest web series and season releases.",
                    color = cinelixTextMuted,
                    fontSize = 10.5.sp
                )
            }
        }

        // Horizontal genre chips selection
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // A chip is marked selected by slug only. Unlike the filter, a currentGenre that
            // equals a genre's name but not its slug highlights no chip.
            items(genres) { genre ->
                val isSelected = genre.slug.equals(currentGenre, ignoreCase = true)
                // The selected chip uses translucent tints of cinelixGreen for its fill and
                // border, and solid green for its text.
                val chipBg = if (isSelected) cinelixGreen.copy(alpha = 0.15f) else cinelixCardDark
                val chipText = if (isSelected) cinelixGreen else cinelixTextMuted
                val chipBorder = if (isSelected) cinelixGreen.copy(alpha = 0.65f) else cinelixBorder

                Box(
                    modifier = Modifier
                        .height(28.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(chipBg)
                        .border(1.dp, chipBorder, RoundedCornerShape(14.dp))
                        .clickable {
                            // Only the slug is sent. The highlight, the filter and the
                            // scroll-to-top all follow from the updated uiState, not from local
                            // state.
                            viewModel.onGenreSelected(genre.slug)
                        }
                        .padding(horizontal = 14.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = genre.name,
                        color = chipText,
                        fontSize = 11.sp,
                        fontWeight = if (isSelected) FontWeight.Black else FontWeight.SemiBold
                    )
                }
            }
        }

        Spacer(Modifier.height(6.dp))

        // Main Loading Skeletons / Grid Content
        if (isLoading) {
            // Skeleton placeholder grid while loading
            LazyVerticalGrid(
                columns = GridCells.Fixed(columnsCount),
                modifier = Modifier
                    .fillMaxSize()
                    .testTag("series_list_skeleton_grid"),
                contentPadding = PaddingValues(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // 15 or 9 placeholders fill exactly three rows of the 5- or 3-column layout.
                items(if (isTablet) 15 else 9) {
                    com.example.ui.components.PosterSkeleton()
                }
            }
        } else if (errorMessage != null && displayedSeasons.isEmpty()) {
            // The error view replaces the screen only when there is nothing to show; if seasons
            // are already loaded, an error message leaves the grid visible.
            CinelixErrorStateView(
                message = errorMessage,
                onRetry = { viewModel.retry() },
                title = "Unable to connect to server",
                actionButtonText = "Refresh",
                testTag = "series_retry_button"
            )
        } else if (displayedSeasons.isEmpty()) {
            // Reached when loading has finished, there is no error, and the loaded list is empty.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(32.dp),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        imageVector = Icons.Default.Tv,
                        contentDescription = null,
                        modifier = Modifier.size(36.dp),
                        tint = cinelixGreen
                    )
                    // Because of the fallback to the full list, the genre-specific text appears
                    // only when no seasons are loaded while a genre other than "all" is selected.
                    Text(
                        text = if (currentGenre.equals("all", ignoreCase = true)) "No seasons available." else "No seasons found in this genre.",
                        color = cinelixTextMuted,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        } else {
            // Lazy Vertical Grid of Season release cards with dynamic pagination
            LazyVerticalGrid(
                columns = GridCells.Fixed(columnsCount),
                modifier = Modifier.fillMaxSize(),
                state = gridState,
                contentPadding = PaddingValues(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Keying by season.id keeps each card's identity when a page is appended or the
                // filter changes. Compose requires these keys to be unique within the grid.
                items(
                    items = displayedSeasons,
                    key = { season: Season -> season.id }
                ) { season ->
                    CinelixCard(
                        item = season,
                        onClick = { onNavigateToSeasonDetail(season) }
                    )
                }

                // Full-width footer while more pages are loading
                if (isLoadingMore) {
                    // Spanning columnsCount puts the spinner on its own full row, below the last
                    // partial row of cards, instead of in one cell.
                    item(span = { GridItemSpan(columnsCount) }) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 24.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator(
                                color = cinelixGreen,
                                strokeWidth = 2.dp,
                                modifier = Modifier.size(20.dp)
                            )
                        }
                    }
                }
            }
        }
    }
}

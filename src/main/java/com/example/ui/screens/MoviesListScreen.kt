/*
 * Shows a paged grid of movies with a row of genre chips, all driven by MoviesListViewModel's
 * uiState flow. The chips call onGenreSelected, and the retry and load-more calls also go to the
 * ViewModel; the screen itself only renders. A genre change scrolls the grid back to the top. A
 * derivedStateOf watching the grid's layout triggers loadMore near the end of the list. The body
 * shows, in order, a pulsing skeleton while loading, an error view when nothing loaded, an empty
 * message, or the grid with a spinner footer while further pages arrive.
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
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Movie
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
import com.example.data.model.Movie
import com.example.ui.components.CinelixErrorStateView
import com.example.ui.components.CompactMediaCard
import com.example.ui.components.pulseEffect
import com.example.ui.theme.cinelixBackground
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixSurface
import com.example.ui.theme.cinelixTextMuted
import com.example.ui.viewmodel.MoviesListViewModel

// Laid out like SeriesListScreen; the genre is filtered by the server through MoviesListViewModel.
// The Compose compiler makes ComposableSingletons$MoviesListScreenKt (back arrow, skeleton card,
// load-more spinner) from the lambdas here.
@Composable
fun MoviesListScreen(
    initialGenre: String = "all",
    onNavigateToMovieDetail: (Movie) -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: MoviesListViewModel = viewModel()
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // resumes with the latest state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val currentGenre = uiState.selectedGenre
    val genres = uiState.genres
    val movies = uiState.movies
    val isLoading = uiState.isLoading
    val isLoadingMore = uiState.isLoadingMore
    val errorMessage = uiState.errorMessage
    val hasMorePages = uiState.hasMorePages
    // The grid state is remembered above every branch, so it survives the switch between the
    // skeleton, the error and the list. Only the real list grid is given this state.
    val gridState = rememberLazyGridState()

    val configuration = LocalConfiguration.current
    // Widths of 600dp and up count as a tablet and get 5 columns instead of 3.
    val isTablet = configuration.screenWidthDp >= 600
    // Example: a 411dp-wide phone gets 3 columns, and a 600dp screen gets 5.
    val columnsCount = if (isTablet) 5 else 3

    // This runs once per distinct initialGenre, not on every recomposition. Later genre changes
    // come from the chips through onGenreSelected.
    LaunchedEffect(initialGenre) {
        viewModel.initGenre(initialGenre)
    }

    // Scroll back to top when genre changes
    LaunchedEffect(currentGenre) {
        // The scroll is a suspend call, and it runs on each genre change even while the skeleton
        // grid, which has no state, is on screen.
        try {
            gridState.scrollToItem(0)
        } catch (_: Exception) {
            // Scroll failures are ignored
        }
    }

    // Loads more once the last visible item is within the last 4 items.
    val shouldLoadMore by remember {
        derivedStateOf {
            val layoutInfo = gridState.layoutInfo
            val totalItemsCount = layoutInfo.totalItemsCount
            // While no grid uses gridState, such as during the skeleton, totalItemsCount is 0, so
            // no load is requested. Example: 30 movies plus a footer make 31 items. The result
            // turns true once the last visible index reaches 27. Because derivedStateOf is used,
            // readers only see a change when this boolean flips, not on every scroll frame.
            val lastVisibleItemIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            totalItemsCount > 0 && lastVisibleItemIndex >= totalItemsCount - 4
        }
    }

    // Keyed on all four inputs, so the check runs again whenever any of them changes. If the user
    // is still near the end after a page lands, the isLoadingMore change from true to false
    // re-runs it and requests the next page. Without the loading guards, a second request could
    // start while one is in flight.
    LaunchedEffect(shouldLoadMore, hasMorePages, isLoadingMore, isLoading) {
        if (shouldLoadMore && hasMorePages && !isLoadingMore && !isLoading) {
            viewModel.loadMore()
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(cinelixBackground)
            .statusBarsPadding()
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .testTag("movies_list_screen")
    ) {
        // Header row with Back button and Title
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            IconButton(
                onClick = onBackClick,
                modifier = Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(cinelixCardDark)
                    .border(1.dp, cinelixBorder, RoundedCornerShape(10.dp))
                    .testTag("movies_list_back_button")
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    modifier = Modifier.size(18.dp),
                    tint = Color.White
                )
            }

            Column {
                Text(
                    text = "New Movies",
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Black
                )
                Text(
                    text = "Explore the latest movie releases.",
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
            // A chip is selected when its slug matches the current genre, ignoring case, so
            // "Action" and "action" select the same chip. Selected chips get a translucent green
            // fill and border.
            items(genres) { genre ->
                val isSelected = genre.slug.equals(currentGenre, ignoreCase = true)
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
                            // The ViewModel handles selection; the scroll to the top follows from
                            // the selectedGenre change.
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

        // isLoading takes precedence over everything else, so an earlier error or list is hidden
        // while a fresh load runs.
        if (isLoading) {
            // Skeleton placeholder grid while loading
            LazyVerticalGrid(
                columns = GridCells.Fixed(columnsCount),
                modifier = Modifier
                    .fillMaxSize()
                    .testTag("movies_list_skeleton_grid"),
                contentPadding = PaddingValues(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Three rows of placeholders at either width: 5 × 3 = 15 cells on a tablet and 3 ×
                // 3 = 9 on a phone.
                items(if (isTablet) 15 else 9) {
                    // Pulsing poster card with two badge pills and a title bar
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(0.68f)
                            .clip(RoundedCornerShape(10.dp))
                            .background(cinelixCardDark)
                            .border(0.5.dp, cinelixBorder, RoundedCornerShape(10.dp))
                            .pulseEffect()
                    ) {
                        Box(
                            Modifier
                                .padding(6.dp)
                                .align(Alignment.TopStart)
                                .width(28.dp)
                                .height(14.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .background(cinelixSurface)
                        )
                        Box(
                            Modifier
                                .padding(6.dp)
                                .align(Alignment.TopEnd)
                                .width(26.dp)
                                .height(14.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .background(cinelixSurface)
                        )
                        Box(
                            Modifier
                                .padding(horizontal = 6.dp, vertical = 8.dp)
                                .align(Alignment.BottomStart)
                                .fillMaxWidth(0.85f)
                                .height(12.dp)
                                .clip(RoundedCornerShape(3.dp))
                                .background(cinelixSurface)
                        )
                    }
                }
            }
        } else if (errorMessage != null && movies.isEmpty()) {
            // The error view replaces content only when no movies are loaded. A failure while
            // movies are on screen leaves the list visible, and the grid keeps them.
            CinelixErrorStateView(
                message = errorMessage,
                onRetry = { viewModel.retry() },
                title = "Unable to connect to server",
                actionButtonText = "Refresh",
                testTag = "movies_retry_button"
            )
        } else if (movies.isEmpty()) {
            // Reached after a successful load that returned no movies for the current genre.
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
                        imageVector = Icons.Default.Movie,
                        contentDescription = null,
                        modifier = Modifier.size(36.dp),
                        tint = cinelixGreen
                    )
                    // The message tells an empty catalogue ("all", in any case) apart from an
                    // empty genre.
                    Text(
                        text = if (currentGenre.equals("all", ignoreCase = true)) "No movies available." else "No movies found in this genre.",
                        color = cinelixTextMuted,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        } else {
            // This grid alone carries gridState, so scroll position and the load-more check apply
            // only here.
            LazyVerticalGrid(
                columns = GridCells.Fixed(columnsCount),
                modifier = Modifier.fillMaxSize(),
                state = gridState,
                contentPadding = PaddingValues(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Movie ids are the item keys, so the list must not hold the same id twice, as the
                // lazy grid rejects duplicate keys. Pages merged by the ViewModel therefore need
                // distinct ids.
                items(
                    items = movies,
                    key = { movie: Movie -> movie.id }
                ) { movie ->
                    // Same card form as the movie cells of GenreGridItemContent.
                    CompactMediaCard(
                        movie.title,
                        movie.posterPath,
                        movie.year,
                        movie.rating,
                        "Movie",
                        onClick = { onNavigateToMovieDetail(movie) },
                        testTag = "movie_card_${movie.id}"
                    )
                }

                // Full-width footer while more pages are loading
                if (isLoadingMore) {
                    // The footer spans all columns, so it sits on its own row below the last
                    // movie. It also adds one to the grid's item count used by the load-more
                    // check.
                    item(span = { GridItemSpan(columnsCount) }) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 16.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(24.dp),
                                color = cinelixGreen,
                                strokeWidth = 2.dp
                            )
                        }
                    }
                }
            }
        }
    }
}

/*
 * Shows one streaming network's header, a type filter, and a paged grid of its movies and seasons.
 * Per-network state is remembered against networkId, so opening another network starts from fresh
 * values. One effect loads page 1 whenever the network, filter or retry counter changes. A second
 * effect watches how far the grid has scrolled and asks loadMoreNetworkDetail for the next page.
 * The body then picks one of four views: skeleton, error, empty message or the item grid with an
 * optional spinner footer.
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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.model.Movie
import com.example.data.model.Network
import com.example.data.model.Season
import com.example.data.repository.CinelixRepository
import com.example.data.repository.GenreMediaItem
import com.example.ui.components.CinelixErrorStateView
import com.example.ui.components.CinelixSpinner
import com.example.ui.components.PosterSkeleton
import com.example.ui.theme.cinelixBackground
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixSurface
import com.example.ui.theme.cinelixTextMuted
import com.example.utils.toUserFacingErrorMessage

/** Type filter chips: the content_type value and the label. */
private val networkFilters = listOf("all" to "All", "movie" to "Movies", "season" to "Seasons")

/**
 * Entry composable for a single network. Navigation is left to the caller through the back and
 * detail callbacks.
 */
@Composable
fun NetworkDetailScreen(
    networkId: String,
    onBackClick: () -> Unit,
    onNavigateToMovieDetail: (Movie) -> Unit,
    onNavigateToSeasonDetail: (Season) -> Unit
) {
    // Seeds the header from CinelixRepository.getNetwork so a name can show before the fetch
    // returns. The first successful page then replaces it with page.network.
    val network = remember(networkId) { mutableStateOf(CinelixRepository.getNetwork(networkId)) }
    val itemsList = remember(networkId) { mutableStateOf(emptyList<GenreMediaItem>()) }
    val totalMovies = remember(networkId) { mutableIntStateOf(0) }
    val totalSeasons = remember(networkId) { mutableIntStateOf(0) }
    val currentPage = remember(networkId) { mutableIntStateOf(1) }
    val hasMorePages = remember(networkId) { mutableStateOf(false) }
    val isLoadingMore = remember(networkId) { mutableStateOf(false) }
    val loading = remember(networkId) { mutableStateOf(true) }
    val error = remember(networkId) { mutableStateOf<String?>(null) }
    // Unlike the other holders, this is not keyed on networkId. Incrementing it from the error
    // view's retry button is the only thing that re-runs the first-page effect without a network
    // or filter change.
    val retry = remember { mutableIntStateOf(0) }
    // Holds one of the content_type values from networkFilters. "all" is mapped to a null type
    // before each fetch.
    val selectedFilter = remember(networkId) { mutableStateOf("all") }
    // Only the item grid gets this state. The skeleton grid keeps its own, so scroll position is
    // read from the real list alone.
    val gridState = rememberLazyGridState()

    // First page of the network for the selected type; a new filter starts over.
    LaunchedEffect(networkId, selectedFilter.value, retry.intValue) {
        // Setting loading, clearing the error and emptying the list together makes the body show
        // the skeleton, instead of the previous filter's items, until the new page arrives.
        loading.value = true
        error.value = null
        itemsList.value = emptyList()
        // "all" becomes null, which is passed to the fetch as the type; "movie" and "season" are
        // passed through unchanged.
        val filterType = if (selectedFilter.value == "all") null else selectedFilter.value
        CinelixRepository.fetchNetworkDetail(networkId, 1, filterType)
            .onSuccess { page ->
                network.value = page.network
                itemsList.value = page.items
                // The header totals come from each filter's first page response, so they are
                // rewritten on every filter change or retry.
                totalMovies.intValue = page.totalMovies
                totalSeasons.intValue = page.totalSeasons
                hasMorePages.value = page.hasNext
                // Resets paging so the next load continues from page 1 of the current filter
                // rather than a page reached under the old one.
                currentPage.intValue = 1
            }
            .onFailure { error.value = it.toUserFacingErrorMessage() }
        // Runs after either outcome. On failure the list is still empty, so the body falls through
        // to the error view.
        loading.value = false
    }

    // Re-evaluated from the grid's layout info on each layout pass. It only notifies readers when
    // the boolean actually flips.
    val shouldLoadMore by remember {
        derivedStateOf {
            val layoutInfo = gridState.layoutInfo
            val totalItemsCount = layoutInfo.totalItemsCount
            // With nothing visible this falls back to index 0. That only matters when the count is
            // zero, and the first condition already rejects that case.
            val lastVisibleItemIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // True once the last visible cell is within four of the end. With 30 cells the trigger
            // fires at index 26; with 4 cells any visible cell qualifies because 4 − 4 = 0. A
            // spinner footer counts as a cell while shown.
            totalItemsCount > 0 && lastVisibleItemIndex >= totalItemsCount - 4
        }
    }
    // Keyed on list size as well as the flag, so after a page is appended the check runs again. If
    // the end is still in view, for example after a short page, another page is requested.
    LaunchedEffect(shouldLoadMore, hasMorePages.value, itemsList.value.size, loading.value) {
        // Skipped while the first page is loading or another page is in flight. This keeps one
        // request at a time, and the list-size key makes a later run of the effect start the next
        // one.
        if (shouldLoadMore && hasMorePages.value && !isLoadingMore.value && !loading.value) {
            // Set before the call so the footer spinner appears and any re-run of this effect in
            // the meantime sees a load in progress.
            isLoadingMore.value = true
            // Receives the MutableState holders themselves rather than their current values,
            // together with the network id and selected filter.
            loadMoreNetworkDetail(networkId, currentPage, selectedFilter, itemsList, hasMorePages, isLoadingMore)
        }
    }

    // Rebuilt only when the list instance or one of the navigation callbacks changes, so unchanged
    // recompositions reuse the same item renderer.
    val gridItem = remember(itemsList.value, onNavigateToMovieDetail, onNavigateToSeasonDetail) {
        NetworkDetailGridItem(itemsList.value, onNavigateToMovieDetail, onNavigateToSeasonDetail)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(cinelixBackground)
            .statusBarsPadding()
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .testTag("network_detail_screen")
    ) {
        // Gets the current totals and possibly null network. The header falls back to networkId
        // for the title until a network is known.
        NetworkDetailHeader(network.value, networkId, totalMovies.intValue, totalSeasons.intValue, onBackClick)

        // Type filter chips
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Each chip writes its value into selectedFilter. That value is a key of the
            // first-page effect, so tapping a chip restarts loading for that type.
            networkFilters.forEach { (value, label) ->
                val isSelected = selectedFilter.value == value
                Box(
                    modifier = Modifier
                        .height(28.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(if (isSelected) cinelixGreen.copy(alpha = 0.15f) else cinelixCardDark)
                        .border(
                            1.dp,
                            if (isSelected) cinelixGreen.copy(alpha = 0.65f) else cinelixBorder,
                            RoundedCornerShape(14.dp)
                        )
                        .clickable { selectedFilter.value = value }
                        .padding(horizontal = 14.dp)
                        .testTag("network_filter_$value"),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = label,
                        color = if (isSelected) cinelixGreen else cinelixTextMuted,
                        fontSize = 11.sp,
                        fontWeight = if (isSelected) FontWeight.Black else FontWeight.SemiBold
                    )
                }
            }
        }

        // Order matters: an initial or filter load shows the skeleton, an empty failed load shows
        // the error, an empty success shows the message, and anything else shows the grid.
        if (loading.value && itemsList.value.isEmpty()) {
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Nine placeholders fill three rows of the three-column layout.
                items(9) { PosterSkeleton() }
            }
        } else if (error.value != null && itemsList.value.isEmpty()) {
            // The non-null assertion holds because this branch is only reached when error.value
            // was just checked to be non-null.
            CinelixErrorStateView(
                message = error.value!!,
                onRetry = { retry.intValue++ },
                title = "Unable to connect to server",
                buttonText = "Refresh",
                testTag = "network_retry_button"
            )
        } else if (itemsList.value.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(text = "No titles on this platform yet.", color = cinelixTextMuted, fontSize = 12.sp)
            }
        } else {
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier
                    .fillMaxSize()
                    .testTag("network_detail_grid"),
                state = gridState,
                contentPadding = PaddingValues(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Passes the LazyGridItemScope and the index, so the remembered renderer can look
                // up the item in its own copy of the list.
                items(count = itemsList.value.size) { index -> gridItem(this, index) }

                // Full-width load-more footer
                if (isLoadingMore.value) {
                    // maxLineSpan stretches the spinner across all three columns, so it sits on
                    // its own row below the last items.
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 16.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CinelixSpinner(modifier = Modifier.size(20.dp))
                        }
                    }
                }
            }
        }
    }
}

/** Back button, logo, name, region and the movie/season totals. */
@Composable
private fun NetworkDetailHeader(
    network: Network?,
    networkId: String,
    totalMovies: Int,
    totalSeasons: Int,
    onBackClick: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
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
                .testTag("network_detail_back_button")
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
                tint = Color.White,
                modifier = Modifier.size(18.dp)
            )
        }
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(cinelixSurface)
                .border(1.dp, cinelixBorder, RoundedCornerShape(10.dp)),
            contentAlignment = Alignment.Center
        ) {
            // A null network also counts as blank here, so the TV icon shows until a network with
            // a non-blank logo path is loaded.
            if (network?.logoPath.isNullOrBlank()) {
                Icon(imageVector = Icons.Default.Tv, contentDescription = null, tint = cinelixGreen)
            } else {
                AsyncImage(
                    model = network?.logoPath,
                    contentDescription = network?.name,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(6.dp),
                    contentScale = ContentScale.Fit
                )
            }
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = network?.name ?: networkId,
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Black,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.testTag("network_detail_name")
            )
            Text(
                text = listOfNotNull(network?.originCountry, network?.headquarters).joinToString(" · "),
                color = cinelixTextMuted,
                fontSize = 10.5.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = "$totalMovies Movies · $totalSeasons Seasons",
                color = cinelixGreen,
                fontSize = 10.5.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

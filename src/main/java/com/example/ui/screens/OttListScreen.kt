/*
 * Lists streaming networks in a three-column grid, with region chips that filter the list on the
 * client. A retry-keyed effect loads page 1. A scroll-driven effect calls loadNextPage once the
 * grid nears its end. The region chips are derived from the networks loaded so far and narrow the
 * displayed list without any new request. Tapping a network passes through
 * OttListNetworkClickAction to the navigation callback.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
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
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Network
import com.example.data.repository.CinelixRepository
import com.example.ui.components.CinelixErrorStateView
import com.example.ui.components.CinelixSpinner
import com.example.ui.components.PosterSkeleton
import com.example.ui.theme.cinelixBackground
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixTextMuted
import com.example.utils.toUserFacingErrorMessage

/**
 * All state here is remembered without keys, so it lasts as long as this composable stays in the
 * composition.
 */
@Composable
fun OttListScreen(
    onNavigateToNetworkDetail: (String) -> Unit,
    onBackClick: () -> Unit
) {
    val networksList = remember { mutableStateOf(emptyList<Network>()) }
    val currentPage = remember { mutableIntStateOf(1) }
    val hasMorePages = remember { mutableStateOf(false) }
    val isLoadingMore = remember { mutableStateOf(false) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val retry = remember { mutableIntStateOf(0) }
    // "ALL" is both the initial selection and the first chip in countries. The two must stay the
    // same string, or "no filter" could never be reselected.
    val selectedCountry = remember { mutableStateOf("ALL") }
    val gridState = rememberLazyGridState()

    // Keyed only on retry, so it runs once on entry and again on each refresh tap. Region changes
    // never refetch.
    LaunchedEffect(retry.intValue) {
        loading.value = true
        error.value = null
        CinelixRepository.fetchNetworksList(page = 1)
            .onSuccess { result ->
                networksList.value = result.networks
                hasMorePages.value = result.hasNext
                // Resets paging so loadNextPage continues after page 1 following a retry.
                currentPage.intValue = 1
            }
            .onFailure { error.value = it.toUserFacingErrorMessage() }
        // Cleared after either outcome. A failure leaves the list empty, which selects the error
        // branch below.
        loading.value = false
    }

    // Next page once the last visible cell is within 4 of the end.
    val shouldLoadMore by remember {
        // True once the last visible cell is within four of the end. For example, with 12 cells it
        // becomes true when index 8 is visible. An empty grid gives false.
        derivedStateOf {
            val layoutInfo = gridState.layoutInfo
            val totalItemsCount = layoutInfo.totalItemsCount
            val lastVisibleItemIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            totalItemsCount > 0 && lastVisibleItemIndex >= totalItemsCount - 4
        }
    }
    // The list-size key re-runs the check after each appended page, so loading continues while the
    // end stays in view.
    LaunchedEffect(shouldLoadMore, hasMorePages.value, networksList.value.size, loading.value) {
        // Requires another page, no load in flight and the first page finished. isLoadingMore is
        // raised first so the footer shows and overlapping runs are skipped.
        if (shouldLoadMore && hasMorePages.value && !isLoadingMore.value && !loading.value) {
            isLoadingMore.value = true
            // Receives the MutableState holders themselves rather than their values.
            loadNextPage(currentPage, networksList, hasMorePages, isLoadingMore)
        }
    }

    // Regions come from the loaded networks; the filter is client-side.
    val countries = remember(networksList.value) {
        // Blank origins are dropped and the rest are de-duplicated and sorted after "ALL". Origins
        // "US", "IN", "US" and "" give ALL, IN, US. New pages can add chips.
        listOf("ALL") + networksList.value.map { it.originCountry }.filter { it.isNotBlank() }.distinct().sorted()
    }
    // The grid's item count follows this filtered list. Under a narrow region the end of the grid
    // is reached sooner, so further pages can load while that region is selected.
    val displayed = remember(networksList.value, selectedCountry.value) {
        if (selectedCountry.value == "ALL") networksList.value
        else networksList.value.filter { it.originCountry == selectedCountry.value }
    }
    // Remembered against the navigation callback, so the item renderer below is not rebuilt on
    // every recomposition.
    val onNetworkClick: (Network) -> Unit = remember(onNavigateToNetworkDetail) {
        { network -> OttListNetworkClickAction(onNavigateToNetworkDetail, network).invoke() }
    }
    // Rebuilt when the filtered list or click handler changes. The renderer looks items up by
    // index in this list.
    val networkItem = remember(displayed, onNetworkClick) { OttNetworkItem(displayed, onNetworkClick) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(cinelixBackground)
            .statusBarsPadding()
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .testTag("ott_list_screen")
    ) {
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
                    .testTag("ott_list_back_button")
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    tint = Color.White,
                    modifier = Modifier.size(18.dp)
                )
            }
            Column {
                Text(text = "OTT Platforms", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Black)
                Text(
                    text = "Browse movies and series by streaming platform.",
                    color = cinelixTextMuted,
                    fontSize = 10.5.sp
                )
            }
        }

        // Region chips
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp)
                .testTag("ott_region_row"),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Each chip gets the whole list, its index and the selection holder, and carries a
            // test tag built from its region code.
            items(count = countries.size) { index ->
                Box(modifier = Modifier.testTag("ott_region_${countries[index]}")) {
                    OttListCountryItem(countries, index, selectedCountry)
                }
            }
        }

        // The skeleton shows only before the first page exists. Later page loads show the footer
        // spinner instead.
        if (loading.value && networksList.value.isEmpty()) {
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(9) { PosterSkeleton() }
            }
        } else if (error.value != null && networksList.value.isEmpty()) {
            // error.value was just checked to be non-null, so the assertion holds. The retry tap
            // re-keys the first-page effect.
            CinelixErrorStateView(
                message = error.value!!,
                onRetry = { retry.intValue++ },
                title = "Unable to connect to server",
                buttonText = "Refresh",
                testTag = "ott_retry_button"
            )
        } else if (displayed.isEmpty()) {
            // This text is also reached when the loaded list is empty, not only when a region
            // filter removes every network.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(text = "No platforms in this region.", color = cinelixTextMuted, fontSize = 12.sp)
            }
        } else {
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxSize(),
                state = gridState,
                contentPadding = PaddingValues(top = 6.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Indexes into displayed, the same list the renderer was built from, so positions
                // match.
                items(count = displayed.size) { index -> networkItem(this, index) }

                if (isLoadingMore.value) {
                    // The spinner spans all three columns. While shown it adds one cell to the
                    // count used by the load trigger.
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

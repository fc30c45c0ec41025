/*
 * Shows a paged list of curated Top 10 collections, with back navigation and taps that open a
 * collection, a movie or a season. A launched effect keyed on a retry counter loads page 1 and
 * falls back to repository collections when that page is empty or fails. A second effect watches
 * the list's scroll position and calls loadNext near the bottom, and loadNext appends later pages.
 * Both effects and the footer button share the same remembered state: the page number, the loading
 * flags, canLoadMore and pagingFailed. That state decides whether a skeleton, an error view or the
 * real list is drawn.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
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
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.api.toTopCollection
import com.example.data.model.Movie
import com.example.data.model.Season
import com.example.data.model.TopCollection
import com.example.data.repository.CinelixRepository
import com.example.ui.components.CinelixErrorStateView
import com.example.ui.theme.cinelixBackground
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixBorderGreen
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixTextMuted
import com.example.utils.toUserFacingErrorMessage
import kotlinx.coroutines.launch

@Composable
fun Top10ListScreen(
    onBackClick: () -> Unit,
    onNavigateToTop10Story: (TopCollection) -> Unit,
    onNavigateToMovieDetail: (Movie) -> Unit,
    onNavigateToSeasonDetail: (Season) -> Unit,
    modifier: Modifier = Modifier
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    val collections = remember { mutableStateOf(emptyList<TopCollection>()) }
    val loading = remember { mutableStateOf(true) }
    val loadingMore = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val page = remember { mutableIntStateOf(1) }
    val canLoadMore = remember { mutableStateOf(true) }
    // Incrementing this value restarts the first-page effect below, which is how the error view's
    // retry reloads everything.
    val retry = remember { mutableIntStateOf(0) }
    // Set when a later page fails to load; the scroll trigger waits for the footer button.
    val pagingFailed = remember { mutableStateOf(false) }

    val listState = rememberLazyListState()

    // Fetches the page after the current one and appends it. It is called from both the scroll
    // trigger and the footer button. For example, with page at 1 it requests page 2 and sets page
    // to 2 only on success.
    fun loadNext() {
        // This guard stops a second request while one is running and stops any request after the
        // last page.
        if (loadingMore.value || !canLoadMore.value) return
        scope.launch {
            loadingMore.value = true
            val nextPage = page.intValue + 1
            val result = CinelixRepository.fetchTop10List(nextPage)
            result.onSuccess { res ->
                val loaded = res.results.map { it.toTopCollection() }
                if (loaded.isNotEmpty()) {
                    // Only append collections not already shown; list keys are ids
                    val existing = collections.value.map { it.id }.toSet()
                    // If the shown ids are {a, b} and the page returns b and c, only c is
                    // appended. Keeping ids unique matters because the lazy list throws on
                    // duplicate keys.
                    val newOnes = loaded.filter { it.id !in existing }
                    collections.value = collections.value + newOnes
                }
                // The page advances even when the response had no results, so an empty page is
                // not asked for again.
                page.intValue = nextPage
                pagingFailed.value = false
                // A null next link marks the last page. That removes the footer, and the scroll
                // trigger stops fetching.
                canLoadMore.value = res.next != null
            }
            // A failure pauses the scroll trigger. The footer button can still ask for the page again.
            if (result.isFailure) pagingFailed.value = true
            // This is cleared after both success and failure, so the header spinner and the footer
            // spinner always stop.
            loadingMore.value = false
        }
    }

    // This runs on first composition and again each time retry changes. It rebuilds the list from
    // page 1 rather than appending to it.
    LaunchedEffect(retry.intValue) {
        loading.value = true
        error.value = null
        // Resetting the page means the next loadNext asks for page 2 again.
        page.intValue = 1
        val result = CinelixRepository.fetchTop10List(1)
        result.onSuccess { res ->
            val loaded = res.results.map { it.toTopCollection() }
            if (loaded.isNotEmpty()) {
                collections.value = loaded
            } else {
                // An empty first page is replaced by the repository's own collections, so the
                // screen is not left blank.
                collections.value = CinelixRepository.getTopCollections()
            }
            canLoadMore.value = res.next != null
            loading.value = false
        }.onFailure { throwable ->
            val all = CinelixRepository.getAllTopCollections()
            if (all.isNotEmpty()) {
                collections.value = all
                loading.value = false
            } else {
                error.value = throwable.toUserFacingErrorMessage()
                loading.value = false
            }
        }
    }

    // snapshotFlow emits only when its value changes. Restarting the effect whenever canLoadMore
    // or loadingMore changes re-emits the current value, so a list still at the bottom after a
    // page lands triggers the next load.
    LaunchedEffect(listState, canLoadMore.value, loadingMore.value) {
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            val totalItems = layoutInfo.totalItemsCount
            // With no visible items this falls back to index 0, and the totalItems check below
            // then keeps the result false for an empty list.
            val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // totalItems includes the footer and the spacer item. With 10 collections, a footer
            // and a spacer there are 12 items, so this becomes true once index 10 is visible.
            totalItems > 0 && lastVisible >= totalItems - 2
        }.collect { nearBottom ->
            if (nearBottom && !pagingFailed.value) {
                loadNext()
            }
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(cinelixBackground)
            .statusBarsPadding()
            .testTag("top10_list_screen")
    ) {
        // Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Back is left to the caller, and the screen keeps no navigation state of its own.
            IconButton(
                onClick = onBackClick,
                modifier = Modifier
                    .size(38.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(cinelixCardDark)
                    .border(1.dp, cinelixBorder, RoundedCornerShape(12.dp))
                    .testTag("top10_list_back_btn")
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    tint = Color.White
                )
            }

            Column(modifier = Modifier.weight(1f)) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = "CURATED ",
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Black
                    )
                    Text(
                        text = "TOP 10S",
                        color = cinelixGreen,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Black
                    )
                }
                Text(
                    text = "Handpicked Movies & Series Collections",
                    color = cinelixTextMuted,
                    fontSize = 11.sp
                )
            }

            // This small header spinner mirrors the footer's loading row, so paging stays visible
            // even when the footer is scrolled off.
            if (loadingMore.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = cinelixGreen,
                    strokeWidth = 2.dp
                )
            }
        }

        // Content
        Box(
            modifier = Modifier.fillMaxSize().weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // The skeleton appears only while nothing is shown. A retry that starts with
            // collections already listed keeps the list on screen.
            if (loading.value && collections.value.isEmpty()) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 14.dp, vertical = 10.dp),
                    verticalArrangement = Arrangement.spacedBy(22.dp)
                ) {
                    // These placeholders are drawn in a separate LazyColumn without listState, so
                    // the scroll trigger sees no items here.
                    items(3) {
                        CollectionSkeletonItem()
                    }
                }
            } else if (error.value != null && collections.value.isEmpty()) {
                // The branch condition ensures error is non-null here. Collections shown from a
                // fallback take priority over the error.
                CinelixErrorStateView(
                    rawErrorMessage = error.value!!,
                    onRetry = { retry.intValue++ },
                    title = "Unable to connect to server",
                    retryText = "Refresh",
                    retryTestTag = "top10_retry_button"
                )
            } else {
                // Only this list is bound to listState, so paging starts once real collections are
                // drawn.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Ids serve as stable keys, and this is what makes the de-duplication in
                    // loadNext necessary.
                    items(
                        items = collections.value,
                        key = { it.id }
                    ) { collection ->
                        Top10ListItem(
                            collection = collection,
                            onCollectionClick = onNavigateToTop10Story,
                            onMovieClick = onNavigateToMovieDetail,
                            onSeasonClick = onNavigateToSeasonDetail
                        )
                    }

                    // The footer exists only while more pages remain. It counts toward totalItems
                    // for the near-bottom check.
                    if (canLoadMore.value) {
                        item(key = "top10_load_more") {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 14.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // The spinner row replaces the button during a fetch, so the
                                // button cannot be tapped mid-request.
                                if (loadingMore.value) {
                                    Row(
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                                    ) {
                                        CircularProgressIndicator(
                                            modifier = Modifier.size(16.dp),
                                            color = cinelixGreen,
                                            strokeWidth = 2.dp
                                        )
                                        Text(
                                            "Loading more Top 10 collections...",
                                            color = cinelixTextMuted,
                                            fontSize = 11.5.sp
                                        )
                                    }
                                } else {
                                    // The button calls loadNext directly without checking
                                    // pagingFailed. This is the way to retry a failed page, and a
                                    // success clears the flag and resumes the scroll trigger.
                                    OutlinedButton(
                                        onClick = { loadNext() },
                                        shape = RoundedCornerShape(12.dp),
                                        colors = ButtonDefaults.outlinedButtonColors(
                                            containerColor = cinelixCardDark,
                                            contentColor = cinelixGreen
                                        ),
                                        border = ButtonDefaults.outlinedButtonBorder.copy(
                                            brush = Brush.horizontalGradient(
                                                colors = listOf(cinelixBorderGreen, cinelixGreen)
                                            )
                                        )
                                    ) {
                                        Row(
                                            verticalAlignment = Alignment.CenterVertically,
                                            horizontalArrangement = Arrangement.spacedBy(6.dp)
                                        ) {
                                            Text(
                                                text = "LOAD MORE",
                                                fontSize = 10.5.sp,
                                                fontWeight = FontWeight.Bold
                                            )
                                            Text(
                                                text = "SERIES",
                                                color = cinelixGreen,
                                                fontSize = 10.5.sp,
                                                fontWeight = FontWeight.Bold
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The spacer leaves room below the last item. It is also one of the items
                    // counted when deciding whether the list is near the bottom.
                    item {
                        Spacer(Modifier.height(80.dp))
                    }
                }
            }
        }
    }
}

/*
 * Shows one genre's titles in a three-column grid. Type chips refetch from page 1, year chips
 * filter what is already loaded, and more pages are added as the user scrolls. GenreDetailScreen
 * keeps its state in remembered MutableStates: a LaunchedEffect keyed on slug, type and a retry
 * counter loads page 1, and loadNext appends later pages. A derivedStateOf over the grid layout
 * flags when the last visible cell is near the end, and a second effect calls loadNext from that
 * flag. The body then shows either a skeleton grid, an error view, an empty message or the real
 * grid.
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Category
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Genre
import com.example.data.model.Movie
import com.example.data.model.Season
import com.example.data.repository.CinelixRepository
import com.example.data.repository.GenreMediaItem
import com.example.ui.components.CinelixErrorStateView
import com.example.ui.components.pulseEffect
import com.example.ui.theme.cinelixBackground
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixSurface
import com.example.ui.theme.cinelixTextMuted
import com.example.utils.toUserFacingErrorMessage
import kotlinx.coroutines.launch

// The Compose compiler makes ComposableSingletons$GenreDetailScreenKt (back arrow, skeleton cell,
// load-more spinner) from the lambdas in this file.

// Type chips: the value is sent as content_type ("all" sends none), the label is shown.
private val genreTypeFilters = listOf("all" to "All", "movie" to "Movies", "season" to "Seasons")

@Composable
fun GenreDetailScreen(
    genreSlug: String,
    onBackClick: () -> Unit,
    onNavigateToMovieDetail: (Movie) -> Unit,
    onNavigateToSeasonDetail: (Season) -> Unit,
    modifier: Modifier = Modifier
) {
    // Runs the page requests started by loadNext, outside the page-1 effect. They are cancelled
    // when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Null until page 1 succeeds; until then the header shows the raw slug. A later failure keeps
    // the previous genre.
    val genre = remember { mutableStateOf<Genre?>(null) }
    val items = remember { mutableStateOf(emptyList<GenreMediaItem>()) }
    // The totals come from the response, not from counting loaded items, and are zeroed when page
    // 1 fails.
    val totalMovies = remember { mutableIntStateOf(0) }
    val totalSeasons = remember { mutableIntStateOf(0) }
    // Null means there is no further page to request. It is set only when the response says
    // hasNext.
    val nextPage = remember { mutableStateOf<Int?>(null) }
    // Starts true so the first frame shows the skeleton. loadNext also refuses to run while it is
    // true.
    val loading = remember { mutableStateOf(true) }
    // Keeps at most one page request in flight and shows the spinner cell at the end of the grid.
    val loadingMore = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // Holds one of the genreTypeFilters values and keys the page-1 effect.
    val contentType = remember { mutableStateOf("all") }
    // Compared with each item's year converted by toString, so it holds either "all" or a year's
    // digits.
    val selectedYear = remember { mutableStateOf("all") }
    // Used only as the key of the load effect.
    val retry = remember { mutableIntStateOf(0) }

    // Attached only to the real grid, so shouldLoadMore reads that grid's layout.
    val gridState = rememberLazyGridState()

    // Page 1 for the slug and type. Keyed on the type, so a type chip reloads the list.
    LaunchedEffect(genreSlug, contentType.value, retry.intValue) {
        // A new type or a retry replaces the items only when the response arrives. Meanwhile the
        // old items stay in state while the skeleton shows.
        loading.value = true
        error.value = null
        CinelixRepository.fetchGenreDetail(genreSlug, 1, contentType.value)
            .onSuccess { res ->
                genre.value = res.genre
                items.value = res.items
                totalMovies.intValue = res.totalMovies
                totalSeasons.intValue = res.totalSeasons
                // With hasNext false, nextPage becomes null and paging stops even if the response
                // carries a page number.
                nextPage.value = if (res.hasNext) res.nextPage else null
            }
            .onFailure {
                // Emptying the items here is what routes the body to the error view.
                items.value = emptyList()
                nextPage.value = null
                totalMovies.intValue = 0
                totalSeasons.intValue = 0
                error.value = it.toUserFacingErrorMessage()
            }
        loading.value = false
    }

    // Loads the page in nextPage and appends it. Nothing happens when there is no next page, when
    // a page request is already running, or while page 1 is loading.
    fun loadNext() {
        val page = nextPage.value ?: return
        if (loadingMore.value || loading.value) return
        loadingMore.value = true
        // Captured before launching, so the result can be checked against the type current when it
        // arrives.
        val type = contentType.value
        scope.launch {
            CinelixRepository.fetchGenreDetail(genreSlug, page, type)
                .onSuccess { res ->
                    // A page that arrives after the type changed is dropped.
                    if (type == contentType.value) {
                        // Deduplicated on type plus id, the same string the grid uses as its key;
                        // for example, "movie:7" arriving in two pages is kept once, in its first
                        // position.
                        items.value = (items.value + res.items).distinctBy { it.type + ":" + it.id }
                        nextPage.value = if (res.hasNext) res.nextPage else null
                    }
                }
            // On failure nextPage stays, so the next scroll asks for the same page again.
            loadingMore.value = false
        }
    }

    // Example: with 30 cells and last visible index 26, 26 >= 30 - 4 holds and a load is due,
    // while index 25 does not. An empty grid never triggers a load.
    val shouldLoadMore by remember {
        derivedStateOf {
            val layoutInfo = gridState.layoutInfo
            val total = layoutInfo.totalItemsCount
            val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            total > 0 && lastVisible >= total - 4
        }
    }
    // Also keyed on nextPage and loading, so it reruns when a page lands or page 1 finishes. If
    // the grid is still short, for instance under a year filter, pages keep loading until nextPage
    // becomes null. A failed page changes neither key.
    LaunchedEffect(shouldLoadMore, nextPage.value, loading.value) {
        if (shouldLoadMore) loadNext()
    }

    // Year chips come from the loaded items, newest first; the filter runs on the client.
    val years = remember(items.value) {
        // Example: loaded years 2021, 2023 and 2021 give ["all", "2023", "2021"].
        listOf("all") + items.value.map { it.year }.distinct().sortedDescending().map { it.toString() }
    }
    // Recomputed only when the items or the selected year change.
    val visibleItems = remember(items.value, selectedYear.value) {
        if (selectedYear.value == "all") items.value
        else items.value.filter { it.year.toString() == selectedYear.value }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(cinelixBackground)
            .statusBarsPadding()
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .testTag("genre_detail_screen")
    ) {
        // Header: back, genre name and totals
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
                    .testTag("genre_detail_back_button")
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
                    text = genre.value?.name ?: genreSlug,
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Black
                )
                Text(
                    text = "${totalMovies.intValue} Movies • ${totalSeasons.intValue} Seasons",
                    color = cinelixTextMuted,
                    fontSize = 10.5.sp,
                    modifier = Modifier.testTag("genre_detail_totals")
                )
            }
        }

        // Type chips
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            genreTypeFilters.forEach { (value, label) ->
                val isSelected = contentType.value == value
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(14.dp))
                        .background(if (isSelected) cinelixGreen.copy(alpha = 0.15f) else cinelixCardDark)
                        .border(1.dp, if (isSelected) cinelixGreen.copy(alpha = 0.65f) else cinelixBorder, RoundedCornerShape(14.dp))
                        .clickable {
                            // Tapping the selected chip does nothing. A new type restarts the
                            // page-1 effect, and the year resets because the year chips are
                            // rebuilt from the new items.
                            if (!isSelected) {
                                contentType.value = value
                                selectedYear.value = "all"
                            }
                        }
                        .padding(horizontal = 14.dp, vertical = 6.dp)
                        .testTag("genre_type_$value")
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

        // Year chips
        if (years.size > 1) {
            // Shown only when at least one year exists besides "all".
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // The builder gets the whole year list and the selection state, and is asked for
                // the chip at this index.
                items(years.size) { index ->
                    GenreDetailItemContent(years, selectedYear)(this, index)
                }
            }
        }

        // Shared by the skeleton and the real grid so both lay out alike.
        val columnsCount = 3
        if (loading.value) {
            LazyVerticalGrid(
                columns = GridCells.Fixed(columnsCount),
                modifier = Modifier.fillMaxSize().padding(top = 6.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Nine placeholders fill three rows of three.
                items(9) {
                    // Pulsing placeholder card with two badge pills and a title bar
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
                            modifier = Modifier
                                .padding(6.dp)
                                .align(Alignment.TopStart)
                                .width(36.dp)
                                .height(14.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .background(cinelixSurface)
                        )
                        Box(
                            modifier = Modifier
                                .padding(6.dp)
                                .align(Alignment.TopEnd)
                                .width(26.dp)
                                .height(14.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .background(cinelixSurface)
                        )
                        Box(
                            modifier = Modifier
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
        } else if (error.value != null && items.value.isEmpty()) {
            // Reached only while the items are empty. A failed page-1 load always empties them, so
            // any page-1 error ends here, and Refresh bumps the effect key.
            CinelixErrorStateView(
                message = error.value!!,
                onRetry = { retry.intValue++ },
                title = "Unable to connect to server",
                actionButtonText = "Refresh",
                testTag = "genre_detail_retry_button"
            )
        } else if (visibleItems.isEmpty()) {
            // Reached when loading finished without error but nothing is left to show.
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
                        imageVector = Icons.Default.Category,
                        contentDescription = null,
                        modifier = Modifier.size(36.dp),
                        tint = cinelixGreen
                    )
                    Text(
                        text = "No titles found in this genre.",
                        color = cinelixTextMuted,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        } else {
            LazyVerticalGrid(
                columns = GridCells.Fixed(columnsCount),
                modifier = Modifier.fillMaxSize().padding(top = 6.dp),
                state = gridState,
                contentPadding = PaddingValues(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Keys use the same type and id string as the distinctBy in loadNext.
                items(
                    count = visibleItems.size,
                    key = { index -> visibleItems[index].type + ":" + visibleItems[index].id }
                ) { index ->
                    GenreGridItemContent(visibleItems, onNavigateToMovieDetail, onNavigateToSeasonDetail)(this, index)
                }
                if (loadingMore.value) {
                    // Spans a whole grid line so the spinner sits centered below the last row.
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        Box(
                            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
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

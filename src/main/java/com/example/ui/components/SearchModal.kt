/*
 * Shows a full-screen search overlay that lists trending titles when the query is blank and paged
 * search results otherwise. A tapped card becomes a movie, series or season callback. The text
 * field drives everything: each change restarts a debounced page-1 fetch from CinelixRepository,
 * and a flag derived from scrolling requests further pages that are appended to the same list. All
 * state lives in remember slots inside the composable, and a set of loading and has-searched flags
 * picks which of four body views is drawn. The backdrop, the ESC chip and every card tap all call
 * onClose.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SentimentDissatisfied
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Movie
import com.example.data.model.Season
import com.example.data.model.Series
import com.example.data.repository.CinelixRepository
import com.example.data.repository.SearchCardItem
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixHeaderBg
import com.example.ui.theme.cinelixSurface
import com.example.ui.theme.cinelixTextDim
import com.example.ui.theme.cinelixTextMuted
import kotlinx.coroutines.delay

@Composable
fun SearchModal(
    visible: Boolean,
    onClose: () -> Unit,
    onMovieClick: (Movie) -> Unit,
    onSeriesClick: (Series) -> Unit,
    onSeasonClick: (Season) -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Returning before any remember call means that while visible is false none of the state below
    // is in composition, so it is forgotten; reopening starts with an empty query and fetches
    // trending again.
    if (!visible) return

    // The raw text as typed; both fetches send query.trim(), while the headers and the highlight
    // use it untrimmed.
    var query by remember { mutableStateOf("") }
    var searchResults by remember { mutableStateOf<List<SearchCardItem>>(emptyList()) }
    var trendingItems by remember { mutableStateOf<List<SearchCardItem>>(emptyList()) }
    // Starts true so the first frame shows skeleton rows instead of an empty trending list before
    // the fetch has begun.
    var isTrendingLoading by remember { mutableStateOf(true) }
    var isSearchLoading by remember { mutableStateOf(false) }
    // Tells "fetched and got nothing" apart from "not fetched yet"; the no-results view is drawn
    // only when this is true and searchResults is empty.
    var hasSearchedForQuery by remember { mutableStateOf(false) }
    var isLoadingMore by remember { mutableStateOf(false) }
    var hasMorePages by remember { mutableStateOf(false) }
    // The last page merged into searchResults; load-more asks for currentPage + 1 and advances
    // this only on success.
    var currentPage by remember { mutableStateOf(1) }
    // The total reported with page 1, used by the results header; 0 makes the header fall back to
    // the loaded row count.
    var totalResultsCount by remember { mutableStateOf(0) }

    // Attached only to the search results LazyColumn; the trending and skeleton lists keep their
    // own scroll state.
    val listState = rememberLazyListState()
    
    // Load trending items
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once each time the modal enters composition. On failure
        // trendingItems stays empty and the trending view shows only its header.
        isTrendingLoading = true
        val result = CinelixRepository.fetchSearchTrending()
        result.onSuccess { items -> 
            trendingItems = items
            isTrendingLoading = false 
        }.onFailure { 
            isTrendingLoading = false 
        }
    }

    // Debounced search triggered on query changes
    LaunchedEffect(query) {
        // Keying on query cancels the running block on every change, so the 280 ms delay acts as a
        // debounce: typing "a", "ab", "abc" less than 280 ms apart cancels the first two before
        // they fetch, and only "abc" reaches the repository.
        if (query.isNotBlank()) {
            // Set here as well as in onValueChange so the skeleton view stays up for the whole
            // debounce and fetch.
            isSearchLoading = true
            hasSearchedForQuery = false
            delay(280)
            // Always page 1 for a new query; later pages come only from the load-more collector.
            val result = CinelixRepository.fetchSearchSuggestions(query.trim(), 1)
            result.onSuccess { page ->
                searchResults = page.results
                totalResultsCount = page.totalCount
                hasMorePages = page.hasNext
                // Resetting to 1 makes the next load-more ask for page 2, however far the previous
                // query had paged.
                currentPage = 1
                hasSearchedForQuery = true
                isSearchLoading = false
            }.onFailure {
                // A failed fetch is shown the same way as an empty answer: with
                // hasSearchedForQuery true and no rows, the body switches to the no-results view.
                searchResults = emptyList()
                hasSearchedForQuery = true
                isSearchLoading = false
            }
        } else {
            // Blank or whitespace-only text clears all paging state, so the next non-blank query
            // starts from page 1 with no stale count; the body shows trending in this case.
            isSearchLoading = false
            searchResults = emptyList()
            hasMorePages = false
            currentPage = 1
            totalResultsCount = 0
            hasSearchedForQuery = false
        }
    }

    // Scroll observer for load-more
    val shouldLoadMore by remember {
        // Recomputed whenever the list layout or the flags it reads change, but readers are only
        // notified when the boolean itself flips. It is true when the last visible row is within
        // three of the end: with 20 items (the header counts as one), a last visible index of 17
        // gives 17 >= 17. It also requires another page, no page load running and no page-1 search
        // pending.
        derivedStateOf {
            val totalItemsNumber = listState.layoutInfo.totalItemsCount
            // With nothing laid out this falls back to 0, and the totalItemsNumber > 0 test below
            // keeps an empty list from triggering a load.
            val lastVisibleItemIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            totalItemsNumber > 0 && lastVisibleItemIndex >= totalItemsNumber - 3 && hasMorePages && !isLoadingMore && !isSearchLoading
        }
    }

    // Collecting the boolean for the current query runs this when shouldLoadMore changes, not on
    // every scroll frame; a new query drops a page still loading for the old one.
    LaunchedEffect(query) {
        // The collector is busy while a page loads, and isLoadingMore holds shouldLoadMore at
        // false meanwhile. If the user is still near the end when the page arrives, the flag flips
        // back to true and the next page follows, so paging chains until the list grows past the
        // threshold or hasNext is false.
        snapshotFlow { shouldLoadMore }.collect { load ->
            if (load && query.isNotBlank()) {
                // Set before the fetch so shouldLoadMore turns false at once and a skeleton row is
                // appended to the results list.
                isLoadingMore = true
                val nextPage = currentPage + 1
                val result = CinelixRepository.fetchSearchSuggestions(query.trim(), nextPage)
                // New rows are concatenated after everything earlier pages loaded, keeping the
                // server's order across pages.
                result.onSuccess { page ->
                    searchResults = searchResults + page.results
                    hasMorePages = page.hasNext
                    currentPage = nextPage
                    isLoadingMore = false
                }.onFailure {
                    // A failure leaves currentPage and hasMorePages unchanged, so scrolling back
                    // into the threshold requests the same page again.
                    isLoadingMore = false
                }
            }
        }
    }

    // onClose runs first on every tap, so the modal closes even when no target is found below and
    // no navigation callback fires.
    val onItemClick = { item: SearchCardItem ->
        onClose()
        if (item.type.equals("season", ignoreCase = true)) {
            // Season cards prefer the embedded Season. Otherwise the season is looked up by series
            // id and season number, and if that season is unknown the parent series opens instead.
            // A season card with neither an embedded Season nor both ids navigates nowhere.
            if (item.season != null) {
                onSeasonClick(item.season)
            } else if (item.seriesId != null && item.seasonNumber != null) {
                val season = CinelixRepository.getSeason(item.seriesId, item.seasonNumber)
                if (season != null) {
                    onSeasonClick(season)
                } else {
                    val parentSeries = CinelixRepository.getSeries(item.seriesId)
                    if (parentSeries != null) {
                        onSeriesClick(parentSeries)
                    }
                }
            }
        } else if (item.movie != null) {
            onMovieClick(item.movie)
        } else {
            // Cards without an embedded Movie are resolved by id; a leading "movie-" is stripped,
            // so "movie-42" is looked up as "42", while an id without the prefix is used
            // unchanged.
            val rawId = item.id.removePrefix("movie-")
            val movie = CinelixRepository.getMovie(rawId)
            if (movie != null) {
                onMovieClick(movie)
            }
        }
    }

    // UI Component - Modal overlay covering the viewport
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.85f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClose
            )
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(16.dp)
            .testTag("search_modal_backdrop"),
        contentAlignment = Alignment.TopCenter
    ) {
        // The card takes 90% of the padded height. Its no-op clickable consumes taps inside the
        // card so they do not fall through to the backdrop's clickable, which would close the
        // modal.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.9f)
                .clip(RoundedCornerShape(20.dp))
                .background(cinelixHeaderBg)
                .border(1.dp, cinelixBorder, RoundedCornerShape(20.dp))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {}
                )
                .testTag("search_modal_content"),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Modal Header (Input Field)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(cinelixSurface)
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Icon(
                    imageVector = Icons.Default.Search,
                    contentDescription = "Search",
                    modifier = Modifier.size(22.dp),
                    tint = cinelixGreen
                )

                // Input Field
                BasicTextField(
                    value = query,
                    onValueChange = {
                        query = it
                        if (it.isNotBlank()) {
                            // Setting the flags in the same frame as the text change shows the
                            // skeleton at once, instead of the previous query's results lingering
                            // during the 280 ms debounce.
                            isSearchLoading = true
                            hasSearchedForQuery = false
                        } else {
                            // Clearing here swaps to the trending view immediately; the query
                            // effect then also resets the paging fields and the count.
                            isSearchLoading = false
                            searchResults = emptyList()
                            hasSearchedForQuery = false
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .testTag("search_modal_input"),
                    textStyle = TextStyle(
                        color = Color.White,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium
                    ),
                    cursorBrush = SolidColor(cinelixGreen),
                    decorationBox = { innerTextField ->
                        if (query.isEmpty()) {
                            // The placeholder checks isEmpty rather than isBlank, so typing only
                            // spaces hides it while the body still shows trending.
                            Text(
                                text = "Type to search anime, movies, or series...",
                                color = cinelixTextDim,
                                fontSize = 14.sp
                            )
                        }
                        innerTextField()
                    }
                )

                // Clear button
                if (query.isNotEmpty()) {
                    // Shown for any non-empty text, including spaces. Setting query to an empty
                    // string also restarts both query effects, and the blank branch of the search
                    // effect resets paging and the count.
                    IconButton(
                        onClick = {
                            query = ""
                            isSearchLoading = false
                            searchResults = emptyList()
                            hasSearchedForQuery = false
                        },
                        modifier = Modifier.size(28.dp)
                    ) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = "Clear query",
                            tint = cinelixTextDim,
                            modifier = Modifier.size(18.dp)
                        )
                    }
                }

                // Escape Key representation
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .background(cinelixCardDark)
                        .border(1.dp, cinelixBorder, RoundedCornerShape(6.dp))
                        .clickable { onClose() }
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                ) {
                    // Tapping this chip calls onClose, the same as tapping the backdrop.
                    Text(
                        text = "ESC",
                        color = cinelixTextMuted,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            HorizontalDivider(thickness = 0.5.dp, color = cinelixBorder)

            // Modal Content Body
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(16.dp)
            ) {
                // Branches are checked in order: blank text shows trending, then a pending page-1
                // search shows skeletons, then a finished search with no rows shows the no-results
                // view, and anything else shows the results list.
                if (query.isBlank()) {
                    // Initial view: trending searches
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        item {
                            Row(
                                modifier = Modifier.padding(bottom = 8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(6.dp)
                            ) {
                                Text(
                                    text = "🔥",
                                    fontSize = 12.sp
                                )
                                Text(
                                    text = "TRENDING SEARCHES",
                                    color = cinelixGreen,
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 12.sp,
                                    letterSpacing = 0.5.sp
                                )
                            }
                        }

                        // Four placeholder rows stand in while the trending fetch is running.
                        if (isTrendingLoading) {
                            items(4) {
                                ResultSkeletonRow()
                            }
                        } else {
                            // Trending rows pass an empty highlight. Their ids must be unique
                            // because LazyColumn rejects duplicate keys.
                            items(trendingItems, key = { it.id }) { item ->
                                SearchCardRow(
                                    item = item,
                                    highlightQuery = "",
                                    onClick = { onItemClick(item) }
                                )
                            }
                        }
                    }
                } else if (isSearchLoading) {
                    // Search in progress
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        item {
                            Row(
                                modifier = Modifier.padding(bottom = 6.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = "Searching for \"",
                                    color = cinelixTextMuted,
                                    fontSize = 12.sp
                                )
                                // The query appears exactly as typed, untrimmed, between the quote
                                // fragments of the neighbouring Text calls.
                                Text(
                                    text = query,
                                    color = cinelixGreen,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Text(
                                    text = "\"...",
                                    color = cinelixTextMuted,
                                    fontSize = 12.sp
                                )
                            }
                        }
                        items(4) {
                            ResultSkeletonRow()
                        }
                    }
                } else if (hasSearchedForQuery && searchResults.isEmpty()) {
                    // No results view
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(vertical = 32.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center
                        ) {
                            Text(
                                text = "4",
                                color = Color(0xFF242B38),
                                fontSize = 54.sp,
                                fontWeight = FontWeight.Black
                            )
                            Icon(
                                imageVector = Icons.Default.SentimentDissatisfied,
                                contentDescription = "Frown",
                                modifier = Modifier.size(46.dp).padding(horizontal = 4.dp),
                                tint = cinelixGreen
                            )
                            Text(
                                text = "4",
                                color = Color(0xFF242B38),
                                fontSize = 54.sp,
                                fontWeight = FontWeight.Black
                            )
                        }
                        Spacer(Modifier.height(8.dp))
                        Text(
                            text = "No Results Found",
                            color = cinelixGreen,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(Modifier.height(4.dp))
                        // Interpolates the raw query, including any surrounding spaces.
                        Text(
                            text = "Sorry, no results found for \"${query}\". Check your spelling or try another title.",
                            color = cinelixTextMuted,
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.widthIn(max = 280.dp)
                        )

                        Spacer(Modifier.height(14.dp))

                        // Request notice
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(10.dp))
                                .background(cinelixGreen.copy(alpha = 0.12f))
                                .border(1.dp, cinelixGreen.copy(alpha = 0.35f), RoundedCornerShape(10.dp))
                                .padding(horizontal = 14.dp, vertical = 8.dp)
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                Icon(
                                    imageVector = Icons.Default.NotificationsActive,
                                    contentDescription = null,
                                    tint = cinelixGreen,
                                    modifier = Modifier.size(16.dp)
                                )
                                // Static text drawn every time the no-results view is, with no
                                // action attached to it.
                                Text(
                                    text = "Request logged! We'll notify this device when added.",
                                    color = Color.White,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }
                    }
                } else {
                    // Search results list
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // The header is item 0, so it counts in totalItemsCount for the load-more
                        // threshold, as does the trailing skeleton row while a page loads.
                        item {
                            Row(
                                modifier = Modifier.padding(bottom = 6.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = "Found ",
                                    color = cinelixTextMuted,
                                    fontSize = 12.sp
                                )
                                // Prefers the server total; when that is 0 the loaded count is
                                // shown, so 12 rows with a total of 0 read "Found 12".
                                Text(
                                    text = if (totalResultsCount > 0) totalResultsCount.toString() else searchResults.size.toString(),
                                    color = cinelixGreen,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Text(
                                    text = " results for \"",
                                    color = cinelixTextMuted,
                                    fontSize = 12.sp
                                )
                                Text(
                                    text = query,
                                    color = cinelixGreen,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Text(
                                    text = "\"",
                                    color = cinelixTextMuted,
                                    fontSize = 12.sp
                                )
                            }
                        }

                        // The highlight uses the untrimmed query. Ids serve as keys, so pages
                        // appended by load-more must never repeat an id that is already in the
                        // list.
                        items(searchResults, key = { it.id }) { item ->
                            SearchCardRow(
                                item = item,
                                highlightQuery = query,
                                onClick = { onItemClick(item) }
                            )
                        }

                        // A single skeleton row at the end while the next page is loading.
                        if (isLoadingMore) {
                            item {
                                ResultSkeletonRow()
                            }
                        }
                    }
                }
            }
        }
    }
}

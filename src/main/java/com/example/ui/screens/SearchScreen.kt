/*
 * Shows a search page that swaps between a "Most Searched" list and paged search results,
 * depending on whether the query text is blank. Typing updates `query`. A debounced effect keyed
 * on `query` and `retryCount` fetches page 1 from `CinelixRepository`. A second effect watches the
 * list scroll position through `shouldLoadMore` and appends later pages. The text field, chips and
 * clear button set the loading flags as soon as they change the query, so skeleton cards appear
 * during the debounce wait. The branches in the body choose one of four panels, in priority order:
 * loading, error, no results, or results.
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SentimentDissatisfied
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.derivedStateOf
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
import com.example.ui.components.CinelixErrorStateView
import com.example.ui.components.SearchCardSkeleton
import com.example.ui.components.SearchCard
import com.example.ui.theme.cinelixBackground
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixSurface
import com.example.ui.theme.cinelixTextDim
import com.example.ui.theme.cinelixTextMuted
import com.example.utils.toUserFacingErrorMessage
import kotlinx.coroutines.delay

/**
 * Tapping a card on either list routes through the same rules. It opens a season, series or movie
 * through the matching callback, or does nothing when the repository lookup returns null.
 * `onNavigateToSeasonDetail` defaults to a no-op, so callers that omit it make season cards inert.
 */
@Composable
fun SearchScreen(
    onBackClick: () -> Unit,
    onNavigateToMovieDetail: (Movie) -> Unit,
    onNavigateToSeriesDetail: (Series) -> Unit,
    onNavigateToSeasonDetail: (Season) -> Unit = {},
    modifier: Modifier = Modifier
) {
    // This single text value drives both effects and the panel choice below. Setting it from the
    // field, a chip or the clear button restarts the search effects.
    var query by remember { mutableStateOf("") }
    
    // These labels are fixed and are remembered once. They feed the "Trending:" chip row, not the
    // fetched `trendingItems`.
    val quickChips = remember { listOf("Spider-Man", "Lanterns", "Batwara 1947", "Awarapan 2", "Adarsh Baal Vidyalaya", "Descendants", "MobLand", "Action", "Comedy") }

    // Trending and search states
    var trendingItems by remember { mutableStateOf<List<SearchCardItem>>(emptyList()) }
    // This starts as true, so skeletons show before the first trending fetch finishes. On failure
    // `trendingItems` stays empty and the list renders with no cards and no error view.
    var isTrendingLoading by remember { mutableStateOf(true) }
    
    // This holds page 1 and then each appended page, in order. It is cleared on a blank query or a
    // failed page-1 fetch.
    var searchResults by remember { mutableStateOf<List<SearchCardItem>>(emptyList()) }
    var isSearchLoading by remember { mutableStateOf(false) }
    // This separates "a fetch for this query finished" from "not fetched yet", so the no-results
    // panel never shows for a query that is still waiting in the debounce.
    var hasSearchedForQuery by remember { mutableStateOf(false) }
    // This is set only by a failed page-1 fetch and cleared at the start of every new attempt.
    // Paging failures leave it untouched.
    var searchError by remember { mutableStateOf<String?>(null) }
    // This is a key of both search effects. Incrementing it re-runs them for an unchanged query,
    // which is how the error view's Refresh works.
    var retryCount by remember { mutableIntStateOf(0) }

    // Pagination states
    var isLoadingMore by remember { mutableStateOf(false) }
    // The paging state is reset by a blank query. `currentPage` and `totalResultsCount` are reset
    // by each successful page-1 fetch, so a new query starts from page 1.
    var hasMorePages by remember { mutableStateOf(false) }
    var currentPage by remember { mutableStateOf(1) }
    var totalResultsCount by remember { mutableStateOf(0) }

    // This state is shared by the results `LazyColumn` and `shouldLoadMore`. The trending list
    // does not use it, so scrolling there never triggers paging.
    val searchListState = rememberLazyListState()

    // Fetch trending on load
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so it runs once each time the screen enters composition,
        // not on query changes.
        isTrendingLoading = true
        CinelixRepository.fetchSearchTrending()
            .onSuccess { items ->
                trendingItems = items
                isTrendingLoading = false
            }
            .onFailure {
                isTrendingLoading = false
            }
    }

    // Debounced auto-suggestions fetcher
    LaunchedEffect(query, retryCount) {
        // A blank query, such as "   ", resets every search and paging field and returns before
        // any network call. The paging effect therefore finds `hasMorePages` false and stays idle.
        if (query.isBlank()) {
            searchResults = emptyList()
            isSearchLoading = false
            hasMorePages = false
            currentPage = 1
            totalResultsCount = 0
            hasSearchedForQuery = false
            searchError = null
            return@LaunchedEffect
        }
        
        // The loading flag is set before the delay, so the skeleton covers the wait.
        isSearchLoading = true
        hasSearchedForQuery = false
        searchError = null
        // A change to `query` or `retryCount` cancels this coroutine, including during the delay.
        // Only text left unchanged for 280 ms reaches the fetch. Typing "bat" then "batm" within
        // that window sends only "batm".
        delay(280)
        // The query is trimmed, so " batman " and "batman" send the same request. Page 1 is always
        // requested here; later pages come from the paging effect.
        CinelixRepository.fetchSearchSuggestions(query.trim(), 1)
            .onSuccess { pageRes ->
                searchResults = pageRes.results
                totalResultsCount = pageRes.totalCount
                hasMorePages = pageRes.hasNext
                // This resets the page counter for the new query, so the paging effect next asks
                // for page 2.
                currentPage = 1
                hasSearchedForQuery = true
                isSearchLoading = false
            }
            .onFailure { exc ->
                searchResults = emptyList()
                searchError = exc.toUserFacingErrorMessage()
                hasSearchedForQuery = true
                isSearchLoading = false
            }
    }

    // Scroll tracker for infinite scrolling
    val shouldLoadMore = remember {
        // This recomputes when the list layout or any read state changes. Readers see a change
        // only when the boolean flips. Example: with 20 items and last visible index 17, 17 >= 20
        // - 3 is true, so loading is allowed; at index 16 it is false. The `?: 0` covers a list
        // with nothing visible. The size check stops an empty list from passing, because 0 >= 0 -
        // 3 would otherwise be true.
        derivedStateOf {
            val totalItemsCount = searchListState.layoutInfo.totalItemsCount
            val lastVisibleItemIndex = searchListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // Including `!isLoadingMore` turns the flag false while a page is in flight, so the
            // same page is not requested twice. Including `!isSearchLoading` blocks paging while a
            // new query's page 1 is pending.
            totalItemsCount > 0 && lastVisibleItemIndex >= totalItemsCount - 3 && hasMorePages && !isLoadingMore && !isSearchLoading
        }
    }

    // Collects the threshold flag for the current query, so the body runs each time the flag
    // changes, and fetches only while it is true.
    LaunchedEffect(query, retryCount) {
        // The fetch runs inside the collector, so the next flag value is handled only after the
        // current page request returns. Restarting on `query` and `retryCount` drops any collector
        // for an older query.
        snapshotFlow { shouldLoadMore.value }.collect { load ->
            if (load && query.isNotBlank()) {
                isLoadingMore = true
                // The page number is derived from the last committed page. With `currentPage` 2
                // this requests page 3, and `currentPage` becomes 3 only on success.
                val nextPage = currentPage + 1
                CinelixRepository.fetchSearchSuggestions(query.trim(), nextPage)
                    .onSuccess { nextPageRes ->
                        searchResults = searchResults + nextPageRes.results
                        hasMorePages = nextPageRes.hasNext
                        currentPage = nextPage
                        isLoadingMore = false
                    }
                    .onFailure {
                        // On failure `currentPage` and `hasMorePages` are unchanged, so the same
                        // page is requested the next time the flag turns true.
                        isLoadingMore = false
                    }
            }
        }
    }

    // The test tag lets UI tests find the screen root.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(cinelixBackground)
            .statusBarsPadding()
            .padding(horizontal = 14.dp, vertical = 8.dp)
            .testTag("search_screen"),
        horizontalAlignment = Alignment.Start
    ) {
        // Top header search box
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(cinelixSurface)
                .border(1.dp, cinelixBorder, RoundedCornerShape(14.dp))
                .padding(horizontal = 10.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // This icon has no content description, so accessibility services get no label for the
            // back button.
            IconButton(
                onClick = onBackClick,
                modifier = Modifier.size(32.dp)
            ) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }

            Icon(
                imageVector = Icons.Default.Search,
                contentDescription = "Search",
                modifier = Modifier.size(20.dp),
                tint = cinelixGreen
            )

            // The field is controlled by `query`. Each edit replaces it, and that restarts the
            // search effects.
            BasicTextField(
                value = query,
                onValueChange = { 
                    query = it 
                    if (it.isNotBlank()) {
                        // The loading state is set here, not only in the effect, so the skeleton
                        // shows on the same frame as the keystroke instead of a stale panel.
                        isSearchLoading = true
                        hasSearchedForQuery = false
                    } else {
                        // Clearing the text empties results at once. The blank-query branch of the
                        // effect then resets the remaining fields.
                        isSearchLoading = false
                        searchResults = emptyList()
                        hasSearchedForQuery = false
                    }
                },
                modifier = Modifier
                    .weight(1f)
                    .testTag("search_screen_input"),
                textStyle = TextStyle(
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                ),
                cursorBrush = SolidColor(cinelixGreen),
                decorationBox = { innerTextField ->
                    if (query.isEmpty()) {
                        // The hint checks `isEmpty`, not `isBlank`, so typing only spaces hides it
                        // even though the trending view stays visible.
                        Text(
                            "Type to search anime, movies, or series...",
                            color = cinelixTextDim,
                            fontSize = 13.sp
                        )
                    }
                    innerTextField()
                }
            )

            // The clear button shows for any non-empty text, including spaces only. Tapping it
            // resets the query, and the effect's blank branch resets the paging fields.
            if (query.isNotEmpty()) {
                IconButton(
                    onClick = { 
                        query = "" 
                        isSearchLoading = false
                        searchResults = emptyList()
                        hasSearchedForQuery = false
                    },
                    modifier = Modifier.size(28.dp)
                ) {
                    Icon(Icons.Default.Search, contentDescription = null)
                }
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // Trending bar
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Icon(
                imageVector = Icons.Default.TrendingUp,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = cinelixGreen
            )
            Text(
                text = "Trending:",
                color = cinelixTextMuted,
                fontSize = 10.5.sp,
                fontWeight = FontWeight.Bold
            )
            // The row takes the remaining width after the icon and label, and scrolls horizontally
            // when the chips overflow.
            LazyRow(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                items(quickChips.size) { index ->
                    val chip = quickChips[index]
                    Text(
                        text = chip,
                        color = cinelixTextMuted,
                        fontSize = 12.sp,
                        modifier = Modifier.clickable {
                            // Tapping the chip already in the field does nothing. Without this
                            // guard the loading flag would be set while no effect restarts,
                            // because `query` is unchanged, and the skeleton would stay up.
                            if (query != chip) {
                                query = chip
                                isSearchLoading = true
                                hasSearchedForQuery = false
                            }
                        }
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // Results List
        if (query.isBlank()) {
            Column(
                modifier = Modifier.fillMaxSize()
            ) {
                Row(
                    modifier = Modifier.padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    Icon(
                        imageVector = Icons.Default.LocalFireDepartment,
                        contentDescription = "Trending",
                        modifier = Modifier.size(18.dp),
                        tint = cinelixGreen
                    )
                    Text(
                        text = "Most Searched",
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Black
                    )
                }
                Spacer(modifier = Modifier.height(4.dp))
                
                // Five skeleton cards stand in for the list until the trending fetch finishes,
                // whether it succeeds or fails.
                if (isTrendingLoading) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        repeat(5) {
                            SearchCardSkeleton()
                        }
                    }
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = 24.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Trending cards are keyed by `id`, so ids in the trending list must be
                        // unique.
                        items(trendingItems, key = { it.id }) { searchCard ->
                            SearchCard(
                                item = searchCard,
                                onClick = {
                                    if (searchCard.type.equals("season", ignoreCase = true)) {
                                        if (searchCard.season != null) {
                                            onNavigateToSeasonDetail(searchCard.season)
                                        } else if (searchCard.seriesId != null && searchCard.seasonNumber != null) {
                                            val season = CinelixRepository.getSeason(searchCard.seriesId, searchCard.seasonNumber)
                                            if (season != null) {
                                                onNavigateToSeasonDetail(season)
                                            } else {
                                                CinelixRepository.getSeries(searchCard.seriesId)?.let { onNavigateToSeriesDetail(it) }
                                            }
                                        }
                                    } else {
                                        if (searchCard.movie != null) {
                                            onNavigateToMovieDetail(searchCard.movie)
                                        } else {
                                            // `removePrefix` leaves ids without the prefix
                                            // unchanged. For example, "movie-42" becomes "42", and
                                            // "42" stays "42".
                                            val movieId = searchCard.id.removePrefix("movie-")
                                            CinelixRepository.getMovie(movieId)?.let { onNavigateToMovieDetail(it) }
                                        }
                                    }
                                }
                            )
                        }
                    }
                }
            }
        } else {
            // The panel priority is loading, then error with no results, then searched with no
            // results, then results. Loading comes first, so stale errors or results never show
            // while a query is pending.
            if (isSearchLoading) {
                Column(
                    modifier = Modifier.fillMaxSize()
                ) {
                    Row(
                        modifier = Modifier.padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("Searching for \"", color = cinelixTextMuted, fontSize = 12.sp)
                        Text(
                            text = query,
                            color = cinelixGreen,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text("\"...", color = cinelixTextMuted, fontSize = 12.sp)
                    }

                    Spacer(modifier = Modifier.height(4.dp))

                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        repeat(5) {
                            SearchCardSkeleton()
                        }
                    }
                }
            } else if (searchError != null && searchResults.isEmpty()) {
                // Error state
                CinelixErrorStateView(
                    message = searchError!!,
                    onRetry = { retryCount++ },
                    modifier = Modifier.padding(vertical = 24.dp),
                    title = "Unable to connect to server",
                    buttonText = "Refresh",
                    testTag = "search_error_refresh_btn"
                )
            } else if (hasSearchedForQuery && searchResults.isEmpty()) {
                // Empty search result panel
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(vertical = 40.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    // This row is decorative: two large "4" digits with a frown icon between them.
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Number 4
                        Text(
                            text = "4",
                            fontSize = 54.sp,
                            fontWeight = FontWeight.Black,
                            color = Color(0xFF242B38)
                        )
                        
                        // Frown Emoji Icon
                        Icon(
                            imageVector = Icons.Default.SentimentDissatisfied,
                            contentDescription = "Frown",
                            modifier = Modifier
                                .size(46.dp)
                                .padding(horizontal = 4.dp),
                            tint = cinelixGreen
                        )
                        
                        // Number 4
                        Text(
                            text = "4",
                            fontSize = 54.sp,
                            fontWeight = FontWeight.Black,
                            color = Color(0xFF242B38)
                        )
                    }

                    Spacer(modifier = Modifier.height(8.dp))

                    Text(
                        text = "No Results Found",
                        color = cinelixGreen,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )

                    Spacer(modifier = Modifier.height(6.dp))

                    Text(
                        text = "Sorry, the keyword you entered could not be found. Check your spelling or try another title.",
                        color = cinelixTextMuted,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.widthIn(max = 280.dp)
                    )

                    Spacer(modifier = Modifier.height(14.dp))

                    // Translucent notification box
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(10.dp))
                            .background(cinelixGreen.copy(alpha = 0.12f))
                            .border(1.dp, cinelixGreen.copy(alpha = 0.35f), RoundedCornerShape(10.dp))
                            .padding(horizontal = 14.dp, vertical = 8.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                imageVector = Icons.Default.NotificationsActive,
                                contentDescription = null,
                                modifier = Modifier.size(16.dp),
                                tint = cinelixGreen
                            )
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
                // Search results
                Column(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // "Found X results for \"query\""
                    Row(
                        modifier = Modifier.padding(horizontal = 0.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("Found ", color = cinelixTextMuted, fontSize = 12.sp)
                        // The server total is preferred, with the loaded count as a fallback. A
                        // `totalCount` of 0 with 12 loaded cards shows "12".
                        Text(
                            text = if (totalResultsCount > 0) totalResultsCount.toString() else searchResults.size.toString(),
                            color = cinelixGreen,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(" results for \"", color = cinelixTextMuted, fontSize = 12.sp)
                        Text(
                            text = query,
                            color = cinelixGreen,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text("\"", color = cinelixTextMuted, fontSize = 12.sp)
                    }

                    Spacer(modifier = Modifier.height(4.dp))

                    // This list owns `searchListState`, so only its scroll position drives
                    // `shouldLoadMore`.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = searchListState,
                        contentPadding = PaddingValues(bottom = 24.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Search cards use the same routing as the trending list, keyed by `id`.
                        items(searchResults, key = { it.id }) { searchCard ->
                            SearchCard(
                                item = searchCard,
                                onClick = {
                                    if (searchCard.type.equals("season", ignoreCase = true)) {
                                        // If the card embeds a season it is opened directly.
                                        // Otherwise, when both the series id and the season number
                                        // are present, it is looked up, falling back to the
                                        // series.
                                        if (searchCard.season != null) {
                                            onNavigateToSeasonDetail(searchCard.season)
                                        } else if (searchCard.seriesId != null && searchCard.seasonNumber != null) {
                                            val season = CinelixRepository.getSeason(searchCard.seriesId, searchCard.seasonNumber)
                                            if (season != null) {
                                                onNavigateToSeasonDetail(season)
                                            } else {
                                                CinelixRepository.getSeries(searchCard.seriesId)?.let { onNavigateToSeriesDetail(it) }
                                            }
                                        }
                                    } else {
                                        if (searchCard.movie != null) {
                                            onNavigateToMovieDetail(searchCard.movie)
                                        } else {
                                            // The "movie-" prefix is stripped before lookup. A
                                            // null result from `getMovie` means the tap does
                                            // nothing.
                                            val movieId = searchCard.id.removePrefix("movie-")
                                            CinelixRepository.getMovie(movieId)?.let { onNavigateToMovieDetail(it) }
                                        }
                                    }
                                }
                            )
                        }

                        // This footer skeleton counts in `totalItemsCount` while present. It
                        // appears only while a page is in flight, when `shouldLoadMore` is already
                        // false.
                        if (isLoadingMore) {
                            item {
                                SearchCardSkeleton()
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Shows the release calendar: a header, category chips, a horizontal date strip and a vertical
 * list of day groups, all read from CalendarViewModel's uiState. Category taps and date pills call
 * into the view model, whose new state recomposes the screen. The list watches its own scroll
 * position and, near the end, hands the current paging flags to a collector that can ask the view
 * model for earlier dates. Inside each day group the items are split into movie, series and
 * episode rows. Taps map an item to a movie slug, or to a series slug and season number, for
 * navigation.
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.EventBusy
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.data.api.CalendarGroupedRelease
import com.example.data.api.CalendarItemDto
import com.example.data.api.getMovieSlug
import com.example.data.api.getSeriesSlugAndSeason
import com.example.data.api.isEpisodeItem
import com.example.data.api.isMovie
import com.example.data.api.isSeries
import com.example.ui.components.CinelixErrorStateView
import com.example.ui.components.CinelixSpinner
import com.example.ui.theme.cinelixBackground
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixTextMuted
import com.example.ui.viewmodel.CalendarViewModel

/** Category chips: the value sent as category/type, and the label. */
private val calendarCategories = listOf("all" to "All", "movies" to "Movies", "series" to "Series")

@Composable
fun CalendarScreen(
    initialDate: String = "",
    initialCategory: String = "all",
    onNavigateToMovieDetail: (String) -> Unit,
    onNavigateToSeasonDetail: (String, Int) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: CalendarViewModel = viewModel()
) {
    // Lifecycle-aware collection stops reading the flow while the screen is below STARTED.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()

    // Runs on first composition and again whenever either argument changes, so arriving with a new
    // date or category re-initializes the view model. Recompositions with the same arguments do
    // not rerun it.
    LaunchedEffect(initialDate, initialCategory) {
        viewModel.initCalendar(initialDate, initialCategory)
    }

    // Movies open by slug; series and episodes open their season.
    val onMovieClick: (CalendarItemDto) -> Unit = remember(onNavigateToMovieDetail) {
        { item -> onNavigateToMovieDetail(item.getMovieSlug()) }
    }
    // Keying remember on the callback keeps one lambda instance across recompositions.
    // getSeriesSlugAndSeason is destructured into its slug and its season number.
    val onSeasonClick: (CalendarItemDto) -> Unit = remember(onNavigateToSeasonDetail) {
        { item ->
            val (seriesSlug, seasonNumber) = item.getSeriesSlugAndSeason()
            onNavigateToSeasonDetail(seriesSlug, seasonNumber)
        }
    }

    // Groups run newest first, so the earliest loaded dates (the start of the loaded range) sit at
    // the end of the list. Keyed on the flags the collector snapshots.
    LaunchedEffect(listState, uiState.hasMoreReleases, uiState.isLoadingMore, uiState.lastDateCursor) {
        // snapshotFlow re-reads the layout info whenever it changes but emits only when the
        // boolean result flips, not on every scroll frame.
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            val totalItems = layoutInfo.totalItemsCount
            val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // The trailing spacer and, when shown, the loading row count as items. With 10 groups
            // and no loading row there are 11 items, so this turns true once index 9, the last
            // group, is visible. An empty list gives false because totalItems is 0.
            totalItems > 0 && lastVisible >= totalItems - 2
        }.collect(
            CalendarLoadEarlierCollector(
                hasMoreReleases = uiState.hasMoreReleases,
                isLoadingMore = uiState.isLoadingMore,
                lastDateCursor = uiState.lastDateCursor,
                viewModel = viewModel
            )
        )
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(cinelixBackground)
            .statusBarsPadding()
            .testTag("calendar_screen")
    ) {
        // Header (a tab root: no back button)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Icon(
                imageVector = Icons.Default.CalendarMonth,
                contentDescription = null,
                tint = cinelixGreen,
                modifier = Modifier.size(24.dp)
            )
            Column(modifier = Modifier.weight(1f)) {
                Row {
                    Text(text = "RELEASE ", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Black)
                    Text(text = "CALENDAR", color = cinelixGreen, fontSize = 18.sp, fontWeight = FontWeight.Black)
                }
                Text(
                    text = "New movies and episodes by release date",
                    color = cinelixTextMuted,
                    fontSize = 11.sp
                )
            }
        }

        // Category chips
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Selection is compared ignoring case, so a state category of "Movies" still
            // highlights the "movies" chip. A tap passes the current activeDate so the view model
            // receives the date along with the new category.
            calendarCategories.forEach { (category, label) ->
                val isSelected = uiState.selectedCategory.equals(category, ignoreCase = true)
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
                        .clickable { viewModel.onCategorySelected(category, uiState.activeDate) }
                        .padding(horizontal = 14.dp)
                        .testTag("calendar_category_$category"),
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

        // Date strip
        val dateStrip = uiState.dateStrip
        // The pill content object is rebuilt only when the strip, the active date or the view
        // model changes; otherwise the same instance is reused. Each item calls it with the
        // LazyRow item scope and the index.
        val pillContent = remember(dateStrip, uiState.activeDate, viewModel) {
            CalendarDateStripItemContent(dateStrip, uiState.activeDate, viewModel)
        }
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 10.dp)
                .testTag("calendar_date_strip"),
            contentPadding = PaddingValues(horizontal = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            items(count = dateStrip.size) { index -> pillContent(this, index) }
        }

        val groups = uiState.groupedReleases
        Box(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // The order of checks matters. The spinner shows only while loading with nothing to
            // display, and the error view only when there are no groups, so an error after groups
            // have loaded leaves them on screen. The empty message covers the remaining case with
            // no groups.
            if (uiState.isLoading && groups.isEmpty()) {
                CinelixSpinner(modifier = Modifier.align(Alignment.Center).size(36.dp))
            } else if (uiState.errorMessage != null && groups.isEmpty()) {
                CinelixErrorStateView(
                    message = uiState.errorMessage!!,
                    onRetry = { viewModel.loadActiveSchedule(date = uiState.activeDate, forceRefresh = true) },
                    title = "Unable to load the calendar",
                    buttonText = "Refresh",
                    testTag = "calendar_retry_button"
                )
            } else if (groups.isEmpty()) {
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(32.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        imageVector = Icons.Default.EventBusy,
                        contentDescription = null,
                        modifier = Modifier.size(36.dp),
                        tint = cinelixGreen
                    )
                    Text(
                        text = "No releases for this date.",
                        color = cinelixTextMuted,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            } else {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .testTag("calendar_releases"),
                    state = listState,
                    contentPadding = PaddingValues(horizontal = 14.dp, vertical = 4.dp),
                    verticalArrangement = Arrangement.spacedBy(18.dp)
                ) {
                    // No key is given, so group items are identified by position. Content types
                    // come from CalendarScreenItemsContentType, built over the groups list.
                    items(
                        count = groups.size,
                        contentType = CalendarScreenItemsContentType(CalendarScreenNoContentType, groups)
                    ) { index ->
                        CalendarGroup(groups[index], onMovieClick, onSeasonClick)
                    }

                    if (uiState.isLoadingMore) {
                        // A fixed key keeps this row's identity while groups are added before it.
                        item(key = "calendar_loading_more") {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 12.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                CinelixSpinner(modifier = Modifier.size(20.dp))
                            }
                        }
                    }

                    item {
                        // Always the last item, so it takes part in the threshold count of the
                        // scroll effect above.
                        Spacer(Modifier.height(80.dp))
                    }
                }
            }
        }
    }
}

/** One release day: its date and count, then rows of movies, series and episodes. */
@Composable
private fun CalendarGroup(
    group: CalendarGroupedRelease,
    onMovieClick: (CalendarItemDto) -> Unit,
    onSeasonClick: (CalendarItemDto) -> Unit
) {
    // A null items list is treated as empty. The three filters run independently, so an item
    // matching none of the predicates appears in no row. Each row keeps the group's item order.
    val items = group.items ?: emptyList()
    val movies = items.filter { it.isMovie }
    val series = items.filter { it.isSeries }
    val episodes = items.filter { it.isEpisodeItem }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("calendar_group_${group.dateStr ?: ""}"),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Prefers the formatted date, then the raw date string, then an empty string.
            Text(
                text = group.formattedDate ?: group.dateStr ?: "",
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Black
            )
            // A count from the group wins over the local size. With count null and three items,
            // this reads "3 releases".
            Text(
                text = "${group.count ?: items.size} releases",
                color = cinelixGreen,
                fontSize = 10.5.sp,
                fontWeight = FontWeight.Bold
            )
        }
        if (movies.isNotEmpty()) {
            CalendarRow {
                // The content object is built inside the row's LazyListScope and called as an
                // extension on the item scope. The series row below passes the scope as its first
                // argument instead.
                val content = CalendarMovieRowItem(movies, onMovieClick)
                items(
                    count = movies.size,
                    contentType = CalendarMovieRowItemsContentType(CalendarMovieRowNoContentType, movies)
                ) { index -> with(content) { invoke(index) } }
            }
        }
        if (series.isNotEmpty()) {
            CalendarRow {
                val content = CalendarSeriesRowItemContent(series, onSeasonClick)
                items(
                    count = series.size,
                    contentType = CalendarSeriesRowTypeLookup(CalendarSeriesRowDefaultKey, series)
                ) { index -> content(this, index) }
            }
        }
        if (episodes.isNotEmpty()) {
            CalendarRow {
                val content = CalendarEpisodeRowItem(episodes, onSeasonClick)
                items(
                    count = episodes.size,
                    contentType = CalendarEpisodeRowItemsContentType(CalendarEpisodeRowNoContentType, episodes)
                ) { index -> with(content) { invoke(index) } }
            }
        }
    }
}

/**
 * Shared horizontal list for every release row, with 10dp between items. The caller's lambda
 * supplies the items.
 */
@Composable
private fun CalendarRow(content: LazyListScope.() -> Unit) {
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        content = content
    )
}

/*
 * Fetches the next page for a network and appends its items. On failure only the loading flag is
 * cleared, so the page number stays the same and that page is fetched again next time.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.example.data.repository.CinelixRepository
import com.example.data.repository.GenreMediaItem

internal suspend fun loadMoreNetworkDetail(
    networkId: String,
    currentPage: MutableIntState,
    selectedFilter: MutableState<String>,
    itemsList: MutableState<List<GenreMediaItem>>,
    hasMorePages: MutableState<Boolean>,
    isLoadingMore: MutableState<Boolean>,
) {
    val nextPage = currentPage.intValue + 1
    // "all" means no type filter and is sent as null.
    val filterType = if (selectedFilter.value == "all") null else selectedFilter.value
    CinelixRepository.fetchNetworkDetail(networkId, nextPage, filterType)
        .onSuccess { pageMedia ->
            itemsList.value = itemsList.value + pageMedia.items
            hasMorePages.value = pageMedia.hasNext
            currentPage.intValue = nextPage
            isLoadingMore.value = false
        }
        .onFailure {
            isLoadingMore.value = false
        }
}

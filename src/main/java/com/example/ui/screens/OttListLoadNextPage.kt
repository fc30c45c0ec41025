/*
 * Moves the list forward one page. It reads the current page number, asks the repository for the
 * next page, and on success appends the networks, stores hasNext and advances the counter. Success
 * and failure both clear the loading flag.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.example.data.model.Network
import com.example.data.repository.CinelixRepository

// Fetches the page after the current one and appends its networks to the list.
suspend fun loadNextPage(
    currentPage: MutableIntState,
    networksList: MutableState<List<Network>>,
    hasMorePages: MutableState<Boolean>,
    isLoadingMore: MutableState<Boolean>,
) {
    val nextPage = currentPage.intValue + 1

    // On failure the counter and list stay unchanged, so the next call asks for the same page
    // again.
    CinelixRepository.fetchNetworksList(page = nextPage).fold(
        onSuccess = { result ->
            networksList.value = networksList.value + result.networks
            hasMorePages.value = result.hasNext
            currentPage.intValue = nextPage
            isLoadingMore.value = false
        },
        onFailure = { isLoadingMore.value = false }
    )
}

/*
 * Holds one page of a network's media items, its paging state and its movie and season totals.
 */
package com.example.data.repository

import com.example.data.model.Network

data class NetworkDetailPageResult(
    val network: Network,
    val items: List<GenreMediaItem>,
    val totalCount: Int,
    val hasNext: Boolean,
    val nextPage: Int?,
    val totalMovies: Int,
    val totalSeasons: Int
)

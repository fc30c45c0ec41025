/*
 * Bundles one page of SearchCardItem results with a total count and next-page paging details.
 */
package com.example.data.repository

data class SearchPageResult(
    val results: List<SearchCardItem>,
    val totalCount: Int,
    val hasNext: Boolean,
    val nextPage: Int?
)

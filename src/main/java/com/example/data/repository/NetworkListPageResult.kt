/*
 * Holds one page of networks with the total count and paging state.
 */
package com.example.data.repository

import com.example.data.model.Network

data class NetworkListPageResult(
    val networks: List<Network>,
    val totalCount: Int,
    val hasNext: Boolean,
    val nextPage: Int?
)

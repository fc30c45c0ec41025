/*
 * Outcome of syncing one seasons page: genres, paging state, total and inserted counts, seasons,
 * all defaulted.
 */
package com.example.data.repository

import com.example.data.model.Genre
import com.example.data.model.Season

data class SeasonsPageSyncResult(
    val genres: List<Genre> = emptyList(),
    val hasNext: Boolean = false,
    val page: Int = 1,
    val totalCount: Int = 0,
    val insertedCount: Int = 0,
    val seasons: List<Season> = emptyList()
)

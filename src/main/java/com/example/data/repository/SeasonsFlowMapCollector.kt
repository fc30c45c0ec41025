/*
 * Converts each emitted entity list to a season list with toSeason and forwards it downstream.
 */
package com.example.data.repository

import com.example.data.local.SeasonEntity
import com.example.data.model.Season
import kotlinx.coroutines.flow.FlowCollector

internal class SeasonsFlowMapCollector(
    private val collector: FlowCollector<List<Season>>
) : FlowCollector<List<SeasonEntity>> {
    override suspend fun emit(value: List<SeasonEntity>) {
        // Keeps element order; an empty list forwards an empty list.
        collector.emit(value.map { it.toSeason() })
    }
}

/*
 * Wraps a season entity flow so each collect runs the source and emits converted season lists.
 */
package com.example.data.repository

import com.example.data.local.SeasonEntity
import com.example.data.model.Season
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SeasonsFlowMap(
    private val source: Flow<List<SeasonEntity>>
) : Flow<List<Season>> {
    override suspend fun collect(collector: FlowCollector<List<Season>>) {
        // Suspends until the source flow completes or fails.
        source.collect(SeasonsFlowMapCollector(collector))
    }
}

/*
 * Emits one empty season list to the collector and then returns.
 */
package com.example.data.repository

import com.example.data.model.Season
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<Season>>.seasonsFlowCtx() {
    emit(emptyList())
}

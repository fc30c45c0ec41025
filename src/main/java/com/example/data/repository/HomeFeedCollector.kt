package com.example.data.repository

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

/** Collector that records the latest feed data or error emitted by a HomeFeedResult flow */
internal class HomeFeedCollector(
    private val resultData: Ref.ObjectRef<HomeFeedData?>,
    private val lastError: Ref.ObjectRef<Throwable?>
) : FlowCollector<HomeFeedResult> {
    /**
     * Each emission overwrites the previous value, so after collection the refs hold only the last
     * data and last error; Loading changes neither.
     */
    override suspend fun emit(value: HomeFeedResult) {
        when (value) {
            is HomeFeedResult.Success -> resultData.element = value.data
            is HomeFeedResult.NotModified -> resultData.element = value.data
            is HomeFeedResult.Error -> lastError.element = value.error
            is HomeFeedResult.Loading -> {}
        }
    }
}

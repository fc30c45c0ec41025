/*
 * Records the chosen stream's id, then keeps the switching flag true for 400 ms before clearing
 * it.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.api.SeasonStreamItemDto
import kotlinx.coroutines.delay

internal suspend fun selectAndSwitchStream(
    srv: SeasonStreamItemDto,
    selectedStreamId: MutableState<Long?>,
    isSwitchingStream: MutableState<Boolean>
) {
    // The id is set before the flag rises.
    selectedStreamId.value = srv.id
    isSwitchingStream.value = true
    delay(400L)
    isSwitchingStream.value = false
}

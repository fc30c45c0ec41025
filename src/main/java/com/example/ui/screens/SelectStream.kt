/*
 * Sets the selected stream while marking a switch in progress, then clears the switching flag
 * after 500 ms.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.api.StreamItemDto

internal suspend fun selectStream(
    stream: StreamItemDto,
    isSwitchingStream: MutableState<Boolean>,
    selectedStream: MutableState<StreamItemDto?>
) {
    isSwitchingStream.value = true
    selectedStream.value = stream
    kotlinx.coroutines.delay(500)
    isSwitchingStream.value = false
}

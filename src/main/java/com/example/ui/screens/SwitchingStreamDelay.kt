/*
 * Keeps the switching flag true for 400 ms of suspension, then clears it.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun SwitchingStreamDelay(isSwitchingStream: MutableState<Boolean>) {
    isSwitchingStream.value = true
    delay(400L)
    isSwitchingStream.value = false
}

/*
 * Sets the switching flag, suspends for 400 ms, then clears the flag again.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun SwitchingStreamDelay2(isSwitchingStream: MutableState<Boolean>) {
    isSwitchingStream.value = true
    delay(400L)
    isSwitchingStream.value = false
}

/*
 * Keeps the switching flag raised for 400 ms before setting it back to false.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun SwitchingStreamDelay3(isSwitchingStream: MutableState<Boolean>) {
    isSwitchingStream.value = true
    delay(400L)
    isSwitchingStream.value = false
}

/*
 * Raises the stream-switching flag for 400 ms, lowers it again, and then shows a toast confirming
 * the reload.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun reloadStreamWithToast(context: Context, isSwitchingStream: MutableState<Boolean>) {
    isSwitchingStream.value = true
    delay(400L)
    isSwitchingStream.value = false
    // Passing 0 selects the short toast duration.
    Toast.makeText(context, "Stream reloaded", 0).show()
}

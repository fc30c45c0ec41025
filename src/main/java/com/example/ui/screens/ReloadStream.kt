/*
 * Briefly raises the switching flag for 400 ms, then clears it and shows a short "Stream reloaded"
 * toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal suspend fun reloadStream(context: Context, isSwitchingStream: MutableState<Boolean>) {
    isSwitchingStream.value = true
    kotlinx.coroutines.delay(400)
    isSwitchingStream.value = false
    Toast.makeText(context, "Stream reloaded", Toast.LENGTH_SHORT).show()
}

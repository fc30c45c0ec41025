/*
 * Callback that stores its fixed server name into the shared state on every call.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class SelectServerTabAction(
    private val sName: String,
    private val state: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        state.value = sName
    }
}

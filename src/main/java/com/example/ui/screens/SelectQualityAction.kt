/*
 * Callback that writes its fixed quality string into the shared state each time it runs.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class SelectQualityAction(
    private val q: String,
    private val state: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        state.value = q
    }
}

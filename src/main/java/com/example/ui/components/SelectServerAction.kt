/*
 * Click callback that writes its fixed server string into the shared selection state.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState

// FILE: SelectServerAction.kt
class SelectServerAction(
  private val server: String,
  private val selectedServer: MutableState<String>,
) : () -> Unit {
  override fun invoke() {
    selectedServer.value = server
  }
}

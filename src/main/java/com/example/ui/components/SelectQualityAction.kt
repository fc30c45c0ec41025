/*
 * Click callback that writes its fixed quality string into the shared selection state.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState

// FILE: SelectQualityAction.kt
class SelectQualityAction(
  private val quality: String,
  private val selectedQuality: MutableState<String>,
) : () -> Unit {
  override fun invoke() {
    selectedQuality.value = quality
  }
}

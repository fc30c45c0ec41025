/*
 * Stores the chosen quality label as given, with no case normalisation.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal fun selectQualityFilter(q: String, selectedQualityFilter: MutableState<String>) {
    selectedQualityFilter.value = q
}

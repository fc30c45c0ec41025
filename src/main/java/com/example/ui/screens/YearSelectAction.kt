package com.example.ui.screens

import androidx.compose.runtime.MutableState

/**
 * On invoke, writes the captured year string into the shared mutable state, replacing any earlier
 * selection.
 */
class YearSelectAction(private val yearVal: String, private val selectedYear: MutableState<String>) : Function0<Unit> {
    override fun invoke() {
        selectedYear.value = yearVal
    }
}

package com.example.ui.screens

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class Top10StoryPress(
    private val isPaused: MutableState<Boolean>,
) {
    // Pauses the story while the press is held and resumes it on release or cancel
    suspend operator fun invoke(scope: PressGestureScope, offset: Offset) {
        isPaused.value = true
        // The result is ignored, so a cancelled press resumes exactly as a release does.
        scope.tryAwaitRelease()
        isPaused.value = false
    }
}

/*
 * Runs as a coroutine body that submits a trimmed season review through the repository and writes
 * the outcome back into Compose state. The posting flag is cleared before either outcome is
 * handled, so the busy state ends on both success and failure.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.data.model.Season
import com.example.data.repository.CinelixRepository
import com.example.utils.toUserFacingErrorMessage

import kotlinx.coroutines.CoroutineScope

internal class PostReviewAction(
    private val currentSeason: Season,
    private val trimmed: String,
    private val isPostingReview: MutableState<Boolean>,
    private val context: Context,
    private val newReviewText: MutableState<String>,
    private val reviewErrorMessage: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = CinelixRepository.submitSeasonReview(currentSeason.id, trimmed, currentSeason.numericId)
        isPostingReview.value = false
        if (result.isSuccess) {
            newReviewText.value = ""
            Toast.makeText(context, "Review posted successfully!", Toast.LENGTH_SHORT).show()
        }
        // A failed result only sets a user-facing error message, and the typed review text is left
        // unchanged.
        result.exceptionOrNull()?.let { throwable ->
            reviewErrorMessage.value = throwable.toUserFacingErrorMessage()
        }
    }
}

/*
 * Submits a movie review through the repository, then updates the caller's posting, draft and
 * error state from the returned Result.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.data.model.Movie
import com.example.data.repository.CinelixRepository
import com.example.utils.toUserFacingErrorMessage

internal suspend fun postMovieReview(
    movie: Movie,
    trimmed: String,
    isPostingReview: MutableState<Boolean>,
    context: Context,
    newReviewText: MutableState<String>,
    reviewErrorMessage: MutableState<String>,
) {
    val result = CinelixRepository.submitMovieReview(
        movie.id,
        trimmed,
        movie.numericId,
    )
    // Set before the outcome is checked, so both success and failure end posting.
    isPostingReview.value = false
    result.onSuccess {
        // The draft is cleared only on success, so a failed post keeps its text.
        newReviewText.value = ""
        Toast.makeText(context, "Review posted successfully!", Toast.LENGTH_SHORT).show()
    }.onFailure { error ->
        reviewErrorMessage.value = error.toUserFacingErrorMessage()
    }
}

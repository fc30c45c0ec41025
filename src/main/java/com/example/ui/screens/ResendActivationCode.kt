/*
 * Asks the repository to resend the activation code for a pending email and writes the outcome
 * into the Compose state passed in. Success restarts both countdown values and shows a toast, and
 * failure fills the error message.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.repository.CinelixRepository
import com.example.utils.toUserFacingErrorMessage

internal suspend fun resendActivationCode(
    pendingEmail: String,
    isResending: MutableState<Boolean>,
    context: Context,
    secondsRemaining: MutableState<Int>,
    resendCooldown: MutableState<Int>,
    errorMessage: MutableState<String?>
) {
    val result = CinelixRepository.resendActivationOtp(pendingEmail)
    // Cleared before the result is inspected, so the flag drops whether the request succeeded or
    // failed.
    isResending.value = false
    result.onSuccess { dto ->
        secondsRemaining.value = 300
        resendCooldown.value = 30
        Toast.makeText(
            context,
            dto.message ?: "New activation code sent to your email.",
            Toast.LENGTH_LONG
        ).show()
    }
    result.onFailure { errorMessage.value = it.toUserFacingErrorMessage() }
}

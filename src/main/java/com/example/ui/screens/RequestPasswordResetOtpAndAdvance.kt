/*
 * First step of the password-reset flow: requests an emailed code for the trimmed address, clears
 * the loading flag, and on success sets the notice and moves the step state to 2.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.repository.CinelixRepository
import com.example.utils.toUserFacingErrorMessage

suspend fun requestPasswordResetOtpAndAdvance(
    email: MutableState<String>,
    isLoading: MutableState<Boolean>,
    successNotice: MutableState<String?>,
    step: MutableState<Int>,
    errorMessage: MutableState<String?>,
) {
    val trimmedEmail = email.value.trim()
    val result = CinelixRepository.requestPasswordResetOTP(trimmedEmail)
    isLoading.value = false

    result.onSuccess {
        // Uses a fixed notice when the response carries no message.
        successNotice.value = it.message ?: "Verification code sent to your email."
        step.value = 2
    }
    result.onFailure {
        errorMessage.value = it.toUserFacingErrorMessage()
    }
}

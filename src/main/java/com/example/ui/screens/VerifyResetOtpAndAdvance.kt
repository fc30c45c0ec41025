/*
 * Middle step of the reset flow: checks the trimmed code against the trimmed email, clears the
 * loading flag, and on success shows the returned text as the notice and moves the step state to
 * 3.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.repository.CinelixRepository
import com.example.utils.toUserFacingErrorMessage

suspend fun verifyResetOtpAndAdvance(
    email: MutableState<String>,
    otp: MutableState<String>,
    isLoading: MutableState<Boolean>,
    successNotice: MutableState<String?>,
    step: MutableState<Int>,
    errorMessage: MutableState<String?>,
) {
    val trimmedEmail = email.value.trim()
    val trimmedOtp = otp.value.trim()
    val result = CinelixRepository.verifyResetOTP(email = trimmedEmail, otp = trimmedOtp)
    isLoading.value = false

    result.onSuccess {
        successNotice.value = it
        step.value = 3
    }
    // On failure the step stays unchanged, so the same code screen remains for another try.
    result.onFailure {
        errorMessage.value = it.toUserFacingErrorMessage()
    }
}

/*
 * Final step of the reset flow: submits the trimmed email and code with both password entries,
 * clears the loading flag, then either greets the user by first name in a long toast and calls
 * back, or stores a user-facing error.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.repository.CinelixRepository
import com.example.utils.toUserFacingErrorMessage

suspend fun resetPasswordWithOtpAndNotify(
    email: MutableState<String>,
    otp: MutableState<String>,
    newPassword: MutableState<String>,
    confirmPassword: MutableState<String>,
    isLoading: MutableState<Boolean>,
    context: Context,
    onResetSuccess: () -> Unit,
    errorMessage: MutableState<String?>,
) {
    // Only email and code are trimmed; passwords go out exactly as entered, so surrounding spaces
    // stay part of them.
    val trimmedEmail = email.value.trim()
    val trimmedOtp = otp.value.trim()
    val newPwd = newPassword.value
    val confirm = confirmPassword.value

    val result = CinelixRepository.resetPasswordWithOTP(
        email = trimmedEmail,
        otp = trimmedOtp,
        newPassword = newPwd,
        confirmPassword = confirm,
    )
    isLoading.value = false

    result.onSuccess {
        Toast.makeText(context, "Password reset successfully! Welcome back, ${it.firstName}.", Toast.LENGTH_LONG).show()
        onResetSuccess()
    }
    result.onFailure {
        errorMessage.value = it.toUserFacingErrorMessage()
    }
}

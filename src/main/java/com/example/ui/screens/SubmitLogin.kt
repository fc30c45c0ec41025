/*
 * Logs in with the typed email and password, and on success saves the account and syncs the
 * device. On failure it shows the user-facing message. It also raises the activation prompt when
 * that text points to an unverified account.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.repository.CinelixRepository
import com.example.utils.toUserFacingErrorMessage

internal suspend fun submitLogin(
    email: MutableState<String>,
    password: MutableState<String>,
    isLoading: MutableState<Boolean>,
    context: Context,
    onLoginSuccess: () -> Unit,
    errorMessage: MutableState<String?>,
    showActivationPrompt: MutableState<Boolean>
) {
    val result = CinelixRepository.login(email.value, password.value)
    // Cleared before branching, so the loading flag drops on both outcomes.
    isLoading.value = false
    result.onSuccess { account ->
        Toast.makeText(context, "Welcome back, ${account.firstName}!", Toast.LENGTH_SHORT).show()
        CinelixRepository.saveAuth(context, account)
        CinelixRepository.syncFCMDeviceWithBackend()
        onLoginSuccess()
    }
    result.onFailure {
        val msg = it.toUserFacingErrorMessage()
        errorMessage.value = msg
        // Offer account activation when the server reports an unverified account
        if (msg.contains("not been activated", ignoreCase = true) ||
            msg.contains("verify your email", ignoreCase = true)
        ) {
            showActivationPrompt.value = true
        }
    }
}

/*
 * Sends a change-password request built from the three field states, then clears the loading flag
 * and reports the outcome: on success a short toast of the returned text followed by the callback,
 * on failure a user-facing error string.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.repository.CinelixRepository
import com.example.utils.toUserFacingErrorMessage

suspend fun changePasswordAndNotify(
    currentPassword: MutableState<String>,
    newPassword: MutableState<String>,
    confirmPassword: MutableState<String>,
    isLoading: MutableState<Boolean>,
    context: Context,
    onPasswordChanged: () -> Unit,
    errorMessage: MutableState<String?>,
) {
    val curPwd = currentPassword.value
    val newPwd = newPassword.value
    val confirm = confirmPassword.value
    val result = CinelixRepository.changePassword(
        currentPassword = curPwd,
        newPassword = newPwd,
        confirmPassword = confirm,
    )

    // Cleared whatever the outcome, so the loading state ends before either branch runs.
    isLoading.value = false
    result.onSuccess {
        Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
        onPasswordChanged()
    }
    result.onFailure {
        errorMessage.value = it.toUserFacingErrorMessage()
    }
}

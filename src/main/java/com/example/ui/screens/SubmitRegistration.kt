/*
 * Sends the registration form to the repository and, on success, passes the email the code went to
 * onward through onRegisterSubmitted. Password and confirmation are sent as typed, and this
 * function does not compare them. Failures land in errorMessage.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.repository.CinelixRepository
import com.example.utils.toUserFacingErrorMessage

internal suspend fun submitRegistration(
    firstName: MutableState<String>,
    lastName: MutableState<String>,
    email: MutableState<String>,
    password: MutableState<String>,
    confirmPassword: MutableState<String>,
    isLoading: MutableState<Boolean>,
    context: Context,
    onRegisterSubmitted: (String) -> Unit,
    errorMessage: MutableState<String?>
) {
    val result = CinelixRepository.register(
        firstName = firstName.value,
        lastName = lastName.value,
        email = email.value,
        password = password.value,
        confirmPassword = confirmPassword.value
    )
    isLoading.value = false
    result.onSuccess { dto ->
        val resolvedEmail = dto.email ?: email.value.trim().lowercase()
        Toast.makeText(
            context,
            dto.message ?: "Account created! A 6-digit code has been sent to your email.",
            Toast.LENGTH_LONG
        ).show()
        onRegisterSubmitted(resolvedEmail)
    }
    result.onFailure { errorMessage.value = it.toUserFacingErrorMessage() }
}

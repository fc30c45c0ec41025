/*
 * Asks the repository for another reset code for the email state and shows a toast only when the
 * request succeeds; it changes no loading flag and reports no failure.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.repository.CinelixRepository

suspend fun resendPasswordResetOtpAndNotify(
    email: MutableState<String>,
    context: Context,
) {
    val trimmedEmail = email.value
    val result = CinelixRepository.requestPasswordResetOTP(trimmedEmail)
    result.onSuccess {
        Toast.makeText(context, "New reset code sent to your email.", Toast.LENGTH_SHORT).show()
    }
}

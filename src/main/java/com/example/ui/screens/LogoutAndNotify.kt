/*
 * Logs out through the repository, then clears the logging-out flag, shows a guest-mode toast and
 * runs the caller's callback, all after logout returns.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.repository.CinelixRepository

suspend fun logoutAndNotify(
    isLoggingOut: MutableState<Boolean>,
    context: Context,
    onLogout: () -> Unit,
) {
    CinelixRepository.logout()
    isLoggingOut.value = false
    Toast.makeText(context, "Logged out. You are now in guest mode.", Toast.LENGTH_SHORT).show()
    onLogout()
}

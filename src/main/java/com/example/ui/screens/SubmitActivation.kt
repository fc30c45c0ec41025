/*
 * Activates the pending account with the entered code. On success it stores the returned account,
 * syncs the device with the backend and hands control back through the callback. The loading flag
 * is cleared before either branch runs.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.repository.CinelixRepository
import com.example.utils.toUserFacingErrorMessage

internal suspend fun submitActivation(
    pendingEmail: String,
    otp: MutableState<String>,
    isLoading: MutableState<Boolean>,
    context: Context,
    onActivationSuccess: () -> Unit,
    errorMessage: MutableState<String?>
) {
    val result = CinelixRepository.activateAccount(pendingEmail, otp.value)
    isLoading.value = false
    result.onSuccess { account ->
        Toast.makeText(
            context,
            "Account activated successfully! Welcome to CineLix.",
            Toast.LENGTH_LONG
        ).show()
        // Saving comes before the sync and the callback, so both run with the account already
        // stored.
        CinelixRepository.saveAuth(context, account)
        CinelixRepository.syncFCMDeviceWithBackend()
        onActivationSuccess()
    }
    // Only the failure branch writes errorMessage, so success leaves any earlier message as it is.
    result.onFailure { errorMessage.value = it.toUserFacingErrorMessage() }
}

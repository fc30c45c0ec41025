package com.example.ui.screens

import com.example.data.repository.CinelixRepository

// Prefills the contact form only for signed-in users with a known e-mail.
internal suspend fun loadContactPrefill(
    name: androidx.compose.runtime.MutableState<String>,
    email: androidx.compose.runtime.MutableState<String>
) {
    // On failure nothing happens, so the fields keep whatever the user already typed.
    CinelixRepository.getContactPrefill().onSuccess { result ->
        if (result.isAuthenticated && result.email.isNotBlank()) {
            name.value = result.name
            email.value = result.email
        }
    }
}

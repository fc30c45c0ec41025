/*
 * Sends the contact form's four fields through the repository and writes the outcome back into the
 * caller's Compose state. On success it raises the success flag, clears subject and message,
 * clears name and e-mail only when signed out, and shows the returned text in a long toast. On
 * failure it stores a user-facing error message instead.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast

import com.example.data.repository.CinelixRepository
import com.example.utils.toUserFacingErrorMessage

internal suspend fun submitContact(
    name: androidx.compose.runtime.MutableState<String>,
    email: androidx.compose.runtime.MutableState<String>,
    subject: androidx.compose.runtime.MutableState<String>,
    message: androidx.compose.runtime.MutableState<String>,
    isSubmitting: androidx.compose.runtime.MutableState<Boolean>,
    isLoggedIn: Boolean,
    context: Context,
    showSuccessMessage: androidx.compose.runtime.MutableState<Boolean>,
    errorMessage: androidx.compose.runtime.MutableState<String>
) {
    // Values are read once before the suspending call, so edits made while it runs do not change
    // what gets sent.
    val nameValue = name.value
    val emailValue = email.value
    val subjectValue = subject.value
    val messageValue = message.value

    val result = CinelixRepository.submitContactMessage(
        name = nameValue,
        email = emailValue,
        subject = subjectValue,
        message = messageValue
    )
    // Cleared before either branch runs, so it resets on success and failure alike.
    isSubmitting.value = false
    result.onSuccess { successMessage ->
        showSuccessMessage.value = true
        subject.value = ""
        message.value = ""
        // Signed-in users keep their prefilled name and e-mail.
        if (!isLoggedIn) {
            name.value = ""
            email.value = ""
        }
        Toast.makeText(context, successMessage, Toast.LENGTH_LONG).show()
    }.onFailure { error ->
        errorMessage.value = error.toUserFacingErrorMessage()
    }
}

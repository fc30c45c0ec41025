/*
 * Shows the same caught-up message and suspends the caller until the snackbar leaves the screen.
 */
package com.example.ui

import androidx.compose.material3.SnackbarHostState

suspend fun showAllCaughtUpSnackbar(
    snackbarHostState: SnackbarHostState
) {
    snackbarHostState.showSnackbar("You're all caught up! No unread notifications.")
}

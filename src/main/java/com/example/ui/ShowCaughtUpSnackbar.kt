/*
 * Shows a fixed caught-up message and suspends until the snackbar is dismissed or times out.
 */
package com.example.ui

import androidx.compose.material3.SnackbarHostState

suspend fun showCaughtUpSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("You're all caught up! No unread notifications.")
}

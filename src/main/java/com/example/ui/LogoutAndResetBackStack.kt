/*
 * Ends the session, then replaces the whole navigation back stack with the fixed Home and
 * Dashboard pair.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import com.example.data.repository.CinelixRepository
import com.example.navigation.Screen

suspend fun logoutAndResetBackStack(
    backStack: MutableState<List<Screen>>
) {
    CinelixRepository.logout()
    // Only runs once logout returns, so an exception from logout leaves the back stack as it was.
    backStack.value = listOf(Screen.Home, Screen.Dashboard)
}

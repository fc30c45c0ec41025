/*
 * Registers an FCM device token through the repository, logging and swallowing any failure.
 */
package com.example.data.repository

import android.util.Log

internal suspend fun registerFcmToken(realToken: String) {
    try {
        CinelixRepository.registerFCMDevice(realToken)
    } catch (e: Throwable) {
        Log.w("CinelixFCM", "Failed to register FCM device: ${e.message}")
    }
}

/*
 * Registers the device identifier with the backend through CinelixRepository and, only on success,
 * stores the token, user and time in the given preferences; errors other than cancellation are
 * logged, not rethrown.
 */
package com.example.data.repository

suspend fun registerDeviceAndRecord(
    currentDeviceId: String,
    prefs: android.content.SharedPreferences,
    currentUserId: String
) {
    try {
        val result = CinelixRepository.registerFCMDevice(currentDeviceId)
        if (result.isSuccess) {
            // The four keys go in one edit, and apply writes them asynchronously.
            prefs.edit()
                .putBoolean("fcm_registered_first_install", true)
                .putString("fcm_last_registered_token", currentDeviceId)
                .putString("fcm_last_synced_user_id", currentUserId)
                .putLong("fcm_last_synced_timestamp", System.currentTimeMillis())
                .apply()
            android.util.Log.d("CinelixFCM", "Device registered with Django backend: token=${currentDeviceId.take(15)}..., user=$currentUserId")
        }
    } catch (e: kotlin.coroutines.cancellation.CancellationException) {
        // Rethrown so coroutine cancellation still propagates rather than being swallowed by the
        // Throwable catch below.
        throw e
    } catch (e: Throwable) {
        android.util.Log.w("CinelixFCM", "Device registration sync notice: ${e.message}")
    }
}

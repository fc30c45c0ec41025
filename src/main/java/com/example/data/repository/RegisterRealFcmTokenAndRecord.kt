package com.example.data.repository

/**
 * Registers the real FCM token with the Django backend and records the sync state in [prefs].
 */
suspend fun registerRealFcmTokenAndRecord(
    realFcm: String,
    prefs: android.content.SharedPreferences
) {
    try {
        val regResult = CinelixRepository.registerFCMDevice(realFcm)
        // Only success updates the stored keys; any thrown error other than cancellation is logged and not rethrown.
        if (regResult.isSuccess) {
            prefs.edit()
                .putBoolean("fcm_registered_first_install", true)
                .putString("fcm_last_registered_token", realFcm)
                .putString("fcm_last_synced_user_id", CinelixRepository._currentUser.value?.id ?: "guest")
                .putLong("fcm_last_synced_timestamp", System.currentTimeMillis())
                .apply()
            android.util.Log.d("CinelixFCM", "Real FCM token registered with Django: ${realFcm.take(15)}...")
        }
    } catch (regEx: Throwable) {
        if (regEx is kotlin.coroutines.cancellation.CancellationException) throw regEx
        android.util.Log.w("CinelixFCM", "Device registration error: ${regEx.message}")
    }
}

package com.example.data.firebase

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.example.data.repository.CinelixRepository
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CinelixFirebaseManager {

    private const val TAG = "CinelixFirebase"

    private var analytics: FirebaseAnalytics? = null
    private var crashlytics: FirebaseCrashlytics? = null
    private var performance: FirebasePerformance? = null
    private var remoteConfig: FirebaseRemoteConfig? = null

    /** Application context captured during [initialize]. Used as fallback by [isFirebaseReady]. */
    private var appContext: Context? = null

    /** Remote Config Keys */
    const val KEY_MAINTENANCE_MODE = "maintenance_mode"
    const val KEY_NOTICE_BANNER = "notice_banner"
    const val KEY_MIN_APP_VERSION = "min_app_version"
    const val KEY_FEATURED_PROMO_ENABLED = "featured_promo_enabled"

    /**
     * Checks whether a [com.google.firebase.FirebaseApp] is configured
     * and ready in this process.
     *
     * This also gracefully degrades if the Google Play Services module
     * itself is missing (e.g. `NoClassDefFoundError`).
     */
    fun isFirebaseReady(context: Context? = null): Boolean {
        return try {
            // Before initialize has run and with no context passed, there is nothing to query, so
            // this reports not ready. The application context is used so that an Activity is not
            // retained.
            val ctx = context?.applicationContext ?: appContext ?: return false
            FirebaseApp.getApps(ctx).isNotEmpty()
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Initializes all Firebase Services (Analytics, Crashlytics, Performance, FCM, Remote Config).
     * Should be called once during application startup.
     */
    fun initialize(context: Context) {
        val applicationContext = context.applicationContext
        // Must be set before the service steps below, because subscribeToTopic, setupRemoteConfig
        // and fetchFCMToken call isFirebaseReady() without a context and rely on this fallback.
        this.appContext = applicationContext

        // Explicitly ensure the default FirebaseApp is initialized when none
        // exists yet. Call is fully exception-shielded since FirebaseApp can
        // throw if Play Services isn't on the device.
        try {
            if (FirebaseApp.getApps(applicationContext).isEmpty()) {
                FirebaseApp.initializeApp(applicationContext)
            }
        } catch (t: Throwable) {
            // Only logged here; the readiness check below decides whether setup goes on.
            Log.w(TAG, "FirebaseApp.initializeApp failed: ${t.message}")
        }

        // On this path every service field stays null, so logEvent, logScreenView, logException,
        // startTrace and the config getters all quietly fall back to doing nothing or returning
        // defaults.
        if (!isFirebaseReady(applicationContext)) {
            Log.w(TAG, "No default FirebaseApp configured in this process. Firebase services will be disabled gracefully.")
            return
        }

        // Safely initialize each service inside its own try/catch to prevent
        // a single failing component from crashing the entire application.
        try {
            // 1. Firebase Analytics
            val fa = FirebaseAnalytics.getInstance(applicationContext)
            // Assigned before the startup event is logged, so analytics stays usable even if that
            // event fails.
            analytics = fa
            val bundle = Bundle().apply {
                putString("app_name", "CineLix")
                putString("package_name", applicationContext.packageName)
            }
            analytics?.logEvent("app_initialized", bundle)
        } catch (t: Throwable) {
            Log.w(TAG, "Analytics initialization skipped: ${t.message}")
        }

        try {
            // 2. Firebase Crashlytics
            val fc = FirebaseCrashlytics.getInstance()
            fc.isCrashlyticsCollectionEnabled = true
            fc.setCustomKey("app_name", "CineLix")
            fc.setCustomKey("package_name", applicationContext.packageName)
            fc.setCustomKey("environment", "production")
            // Assigned only after the custom keys succeed, so a failure above leaves crashlytics
            // null and every later Crashlytics call is skipped.
            crashlytics = fc
        } catch (t: Throwable) {
            Log.w(TAG, "Crashlytics initialization skipped: ${t.message}")
        }

        try {
            // 3. Firebase Performance
            val fp = FirebasePerformance.getInstance()
            fp.isPerformanceCollectionEnabled = true
            performance = fp
        } catch (t: Throwable) {
            Log.w(TAG, "Performance monitoring initialization skipped: ${t.message}")
        }

        try {
            // 4. Firebase Remote Config
            setupRemoteConfig()
        } catch (t: Throwable) {
            Log.w(TAG, "Remote Config setup skipped: ${t.message}")
        }

        try {
            // 5. Firebase Cloud Messaging
            subscribeToTopic("all_devices")
        } catch (t: Throwable) {
            Log.w(TAG, "FCM topic subscribe skipped: ${t.message}")
        }

        try {
            fetchFCMToken()
        } catch (t: Throwable) {
            Log.w(TAG, "FCM token fetch skipped: ${t.message}")
        }

        // Logged even when individual services above were skipped.
        Log.i(TAG, "CineLix Firebase Services initialized successfully.")
    }

    /**
     * Subscribe to an FCM broadcast topic so the backend can push to groups
     * of devices. Defaults to `all_devices`.
     */
    fun subscribeToTopic(topicName: String = "all_devices") {
        // Before initialize has stored a context, this returns without subscribing.
        if (!isFirebaseReady()) return
        try {
            FirebaseMessaging.getInstance().subscribeToTopic(topicName)
                .addOnCompleteListener { task ->
                    try {
                        if (task.isSuccessful) {
                            Log.d(TAG, "Subscribed successfully to FCM topic: $topicName")
                        } else {
                            Log.w(TAG, "Failed to subscribe to topic '$topicName': ${task.exception?.message}")
                        }
                    } catch (t: Throwable) {
                        Log.w(TAG, "Exception in subscribeToTopic completion listener: ${t.message}")
                    }
                }
        } catch (t: Throwable) {
            Log.e(TAG, "Error subscribing to FCM topic: ${t.message}")
        }
    }

    private fun setupRemoteConfig() {
        if (!isFirebaseReady()) return
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance()
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build()
            remoteConfig?.setConfigSettingsAsync(configSettings)

            // Initialize default parameters
            val defaults = mapOf(
                KEY_MAINTENANCE_MODE to false,
                KEY_NOTICE_BANNER to "",
                KEY_MIN_APP_VERSION to "1.0",
                KEY_FEATURED_PROMO_ENABLED to true
            )
            remoteConfig?.setDefaultsAsync(defaults)

            // Fetch values from Firebase backend
            remoteConfig?.fetchAndActivate()
                ?.addOnCompleteListener { task ->
                    try {
                        if (task.isSuccessful) {
                            Log.d(TAG, "Remote Config fetched and activated successfully.")
                        } else {
                            Log.w(TAG, "Remote Config fetch failed or using defaults: ${task.exception?.message}")
                        }
                    } catch (t: Throwable) {
                        Log.w(TAG, "Exception in Remote Config fetch completion listener: ${t.message}")
                    }
                }
        } catch (t: Throwable) {
            Log.e(TAG, "Failed to setup Remote Config: ${t.message}")
        }
    }

    /**
     * Fetches the device's FCM token, caches it in the repository and
     * registers the device in the background.
     */
    fun fetchFCMToken(onTokenReceived: ((String) -> Unit)? = null) {
        if (!isFirebaseReady()) return
        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                try {
                    if (!task.isSuccessful) {
                        Log.w(TAG, "Failed to get FCM token: ${task.exception?.message}")
                        return@addOnCompleteListener
                    }
                    // A null or blank token ends the listener without caching, registering or
                    // invoking onTokenReceived.
                    val deviceToken = task.result ?: return@addOnCompleteListener
                    if (deviceToken.isBlank()) return@addOnCompleteListener

                    // Only the first 16 characters are logged or stored as a Crashlytics key,
                    // never the full token.
                    Log.d(TAG, "FCM Device Token: ${deviceToken.take(16)}...")

                    // Cache the token in the repository
                    CinelixRepository.updateCachedFcmToken(deviceToken)

                    // launch does not wait, so onTokenReceived below usually runs before
                    // registration completes. A registration failure is only logged.
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            CinelixRepository.registerFCMDevice(deviceToken)
                        } catch (t: Throwable) {
                            Log.w(TAG, "Failed to register FCM device: ${t.message}")
                        }
                    }

                    // Set custom keys on Crashlytics for easier tracking and debugging
                    try {
                        crashlytics?.setCustomKey("fcm_token_prefix", deviceToken.take(16))
                    } catch (t: Throwable) {
                        // Best effort; failures here are ignored.
                    }

                    // An exception thrown by the callback is caught by the surrounding handler and
                    // logged.
                    onTokenReceived?.invoke(deviceToken)
                } catch (t: Throwable) {
                    Log.w(TAG, "Exception in FCM token completion listener: ${t.message}")
                }
            }
        } catch (t: Throwable) {
            Log.e(TAG, "FCM token error: ${t.message}")
        }
    }

    /**
     * Logs custom event into Firebase Analytics.
     */
    fun logEvent(eventName: String, params: Bundle? = null) {
        try {
            analytics?.logEvent(eventName, params)
            Log.d(TAG, "Analytics event: $eventName")
        } catch (e: Exception) {
            Log.w(TAG, "Failed to log event: ${e.message}")
        }
    }

    /**
     * Logs screen view for Firebase Analytics and Crashlytics trace.
     */
    fun logScreenView(screenName: String) {
        try {
            val bundle = Bundle().apply {
                putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
                // The screen name is used for both the name and the class parameter.
                putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenName)
            }
            analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
            crashlytics?.log("Screen viewed: $screenName")
        } catch (e: Exception) {
            Log.w(TAG, "Failed to log screen view: ${e.message}")
        }
    }

    /**
     * Reports controlled exception to Firebase Crashlytics.
     */
    fun logException(throwable: Throwable, message: String? = null) {
        try {
            if (message != null) {
                crashlytics?.log(message)
            }
            crashlytics?.recordException(throwable)
        } catch (e: Exception) {
            Log.w(TAG, "Failed to record exception: ${e.message}")
        }
    }

    /**
     * Starts a custom Firebase Performance trace.
     */
    fun startTrace(traceName: String): Trace? {
        return try {
            // Returns null when Performance was not set up. The caller owns the started trace and
            // must stop it.
            performance?.newTrace(traceName)?.also { it.start() }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to start trace: ${e.message}")
            null
        }
    }

    /**
     * Get boolean Remote Config parameter.
     */
    fun getBooleanConfig(key: String, default: Boolean = false): Boolean {
        // `default` is used only while remoteConfig is null. After setup, the Remote Config value
        // is returned even for unknown keys.
        return remoteConfig?.getBoolean(key) ?: default
    }

    /**
     * Get string Remote Config parameter.
     */
    fun getStringConfig(key: String, default: String = ""): String {
        // A blank value, including the "" default of KEY_NOTICE_BANNER, falls back to `default`.
        return remoteConfig?.getString(key)?.ifBlank { null } ?: default
    }
}

/*
 * Starts the app's single Compose screen after a series of setup steps: repository and analytics
 * setup, reading notification extras into a deep-link target, a notification-permission request
 * and an update check. Each step has its own try/catch, so a failure is logged and the later steps
 * and setContent still run. The deep-link target and its event id are Compose state passed into
 * CinelixMainApp, so writes from onNewIntent reach the running UI. Update checks run from both
 * onCreate and onResume and share one timestamp for throttling. The config fetch runs on an IO
 * coroutine, and any dialog is shown back on the UI thread.
 */
package com.example

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import com.example.data.firebase.CinelixFirebaseManager
import com.example.data.repository.CinelixRepository
import com.example.navigation.Screen
import com.example.ui.CinelixMainApp
import com.example.ui.theme.MyApplicationTheme
import com.example.utils.AppUpdateHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    /**
     * Screen chosen by the most recent movie or season notification; null means no deep link has
     * been handled.
     */
    private var initialDeepLinkScreen by mutableStateOf<Screen?>(null)
    /**
     * Set to the current time whenever a movie or season link is handled, so a second tap on the
     * same target still changes a value passed to CinelixMainApp.
     */
    private var deepLinkEventId by mutableStateOf(0L)

    /**
     * Registered as a field initializer, because activity result launchers must be registered
     * before the activity starts; a denial is ignored and only a grant is logged.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            CinelixFirebaseManager.logEvent("notification_permission_granted")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        
        // Runs first because the device sync and the update check below both go through
        // CinelixRepository.
        try { com.example.data.repository.CinelixRepository.init(applicationContext) } catch (e: Throwable) {
            Log.e("Cinelix", "Repository initialization warning: ${e.message}", e)
        }

        try { 
            // Initialized before deep-link handling, which logs analytics events through this
            // manager.
            CinelixFirebaseManager.initialize(applicationContext)
        } catch (e: Throwable) {
            Log.e("Cinelix", "FirebaseManager initialization warning: ${e.message}", e)
        }

        try {
            // A recreated activity keeps its saved back stack instead of opening the link again.
            if (savedInstanceState == null) handleFcmDeepLink(intent)
        } catch (e: Throwable) {
            Log.e("Cinelix", "Deep link handling warning: ${e.message}", e)
        }

        try {
            CinelixRepository.syncDeviceRegistration(this)
        } catch (e: Throwable) {
            Log.e("Cinelix", "Device registration sync warning: ${e.message}", e)
        }

        try { 
            // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices never
            // see the prompt.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        } catch (e: Throwable) {
            Log.w("Cinelix", "Notification permission launcher warning: ${e.message}", e)
        }

        try { 
            checkAppUpdate()
        } catch (e: Throwable) {
            Log.e("Cinelix", "Update check initialization warning: ${e.message}", e)
        }

        // Reached whatever happened in the steps above, since each one catches its own Throwable.
        setContent {
            MyApplicationTheme {
                CinelixMainApp(
                    initialDeepLinkScreen = initialDeepLinkScreen,
                    deepLinkEventId = deepLinkEventId
                )
            }
        }
    }

    /**
     * Time of the last check that got past the throttle; starting at 0 lets the first call
     * through.
     */
    private var lastUpdateCheckTime = 0L

    private fun checkAppUpdate() {
        val now = System.currentTimeMillis()
        // Throttle repeated checks (onCreate and onResume can fire back to back)
        if (now - lastUpdateCheckTime < 2500L) return
        // Stored before the async fetch starts, so a check that is still running also blocks the
        // next one. For example, onCreate at 10,000 ms followed by onResume at 10,300 ms gives 300
        // < 2500, and the second call returns early.
        lastUpdateCheckTime = now
        
        CoroutineScope(Dispatchers.IO).launch {
            try {
                Log.d("CinelixUpdate", "Performing update check via GET /api/v1/config/ ...")
                val result = CinelixRepository.fetchSiteConfig()
                val response = result.getOrNull()
                if (response != null) {
                    // A missing version code becomes 0, which fails the test below, so no update
                    // UI is shown.
                    val versionCode = response.appVersionCode ?: 0
                    val versionName = response.appVersionName ?: "1.0.0"
                    val downloadUrl = response.apkDownloadUrl
                    val releaseNotes = response.releaseNotes
                    val isForceUpdate = response.isForceUpdate ?: false
                    
                    // Only a positive code with a usable URL is handed on; this code does not
                    // compare it with the installed version.
                    if (versionCode > 0 && !downloadUrl.isNullOrBlank()) {
                        runOnUiThread {
                            try {
                                // The activity may have finished while the network call ran; in
                                // that case nothing is shown.
                                if (!isFinishing && !isDestroyed) {
                                    AppUpdateHelper.checkForUpdate(
                                        context = this@MainActivity,
                                        serverVersionCode = versionCode,
                                        versionName = versionName,
                                        apkUrl = downloadUrl,
                                        releaseNotes = releaseNotes,
                                        isForceUpdate = isForceUpdate
                                    )
                            }
                            } catch (e: Throwable) {
                                Log.e("CinelixUpdate", "Error in checkForUpdate UI: ${e.message}", e)
                            }
                        }
                    }
                }
                // A failed Result has a null getOrNull, so in that case this log is the only
                // effect.
                result.exceptionOrNull()?.let { ex ->
                    Log.e("CinelixUpdate", "Update check failed: ${ex.message}", ex)
                }
            } catch (e: Throwable) {
                Log.e("CinelixUpdate", "Exception in checkAppUpdate coroutine: ${e.message}", e)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // The pending-install check runs before the throttled update check on every resume.
            AppUpdateHelper.checkPendingInstall(this)
            checkAppUpdate()
        } catch (e: Throwable) {
            Log.e("Cinelix", "onResume update check warning: ${e.message}", e)
        }
    }

    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see this one and not the launch
        // intent.
        setIntent(intent)
        try {
            handleFcmDeepLink(intent)
        } catch (e: Throwable) {
            Log.e("Cinelix", "onNewIntent deep link warning: ${e.message}", e)
        }
    }

    private fun handleFcmDeepLink(intent: android.content.Intent?) {
        intent ?: return

        // A string extra, or null when it is missing or blank.
        fun extra(key: String) = intent.getStringExtra(key)?.takeIf { it.isNotBlank() }

        // The first key that holds a non-blank string wins, so earlier keys take precedence when a
        // payload sends several.
        var type = extra("fcm_type")
            ?: extra("type")
            ?: extra("target_type")
            ?: extra("content_type")
            ?: extra("model_type")
            ?: extra("media_type")

            // Falls back to guessing the type from which keys are present, whatever their values.
            // Movie keys are tested first, so an intent holding both movie_id and season_number
            // becomes "movie".
            if (type == null) {
                when {
                    intent.hasExtra("movie_slug") || intent.hasExtra("movie_id") -> type = "movie"
                    intent.hasExtra("series_slug") || intent.hasExtra("season_number") || intent.hasExtra("season_id") -> type = "season"
                }
            }

            // Normalizes the value, so " Movie" matches the "movie" branch below.
            type = type?.trim()?.lowercase()

        // Slug keys are tried before id keys, so a payload with both navigates by slug.
        var targetSlug = extra("fcm_target_slug")
            ?: extra("target_slug")
            ?: extra("slug")
            ?: extra("movie_slug")
            ?: extra("series_slug")
            ?: extra("fcm_target_id")
            ?: extra("target_id")
            ?: extra("movie_id")
            ?: extra("season_id")
            ?: extra("id")

        if (targetSlug == null) {
            // Covers ids sent as Int extras. The -1 default and the > 0 filter drop missing, zero
            // and negative values; an Int movie_id of 42 becomes "42".
            val intId = intent.getIntExtra("movie_id", -1).takeIf { it > 0 }
                ?: intent.getIntExtra("target_id", -1).takeIf { it > 0 }
            if (intId != null) {
                targetSlug = intId.toString()
            }
        }

        // String forms are tried before Int forms. A non-numeric string such as "two" parses to
        // null and the search moves on; if nothing matches, the season is 1.
        val seasonNumber = intent.getStringExtra("fcm_season_number")?.toIntOrNull()
            ?: intent.getStringExtra("season_number")?.toIntOrNull()
            ?: intent.getStringExtra("season")?.toIntOrNull()
            ?: intent.getIntExtra("fcm_season_number", -1).takeIf { it > 0 }
            ?: intent.getIntExtra("season_number", -1).takeIf { it > 0 }
            ?: intent.getIntExtra("season", -1).takeIf { it > 0 }
            ?: 1

        Log.d("CinelixFCM", "handleFcmDeepLink: type=$type, targetSlug=$targetSlug, seasonNumber=$seasonNumber")

        // A link needs both a type and a target. A type other than movie, season or general does
        // nothing.
        if (!targetSlug.isNullOrBlank() && type != null) {
            when (type) {
                "movie" -> {
                    // The event id is updated together with the screen so that every tap is
                    // distinct.
                    deepLinkEventId = System.currentTimeMillis()
                    initialDeepLinkScreen = Screen.MovieDetail(targetSlug!!)
                    CinelixFirebaseManager.logEvent(
                        "fcm_notification_tapped",
                        android.os.Bundle().apply {
                            putString("type", "movie")
                            putString("slug", targetSlug)
                        }
                    )
                }
                "season" -> {
                    deepLinkEventId = System.currentTimeMillis()
                    // Falls back to season 1 when the payload carried no usable season number.
                    initialDeepLinkScreen = Screen.SeasonDetail(targetSlug!!, seasonNumber)
                    CinelixFirebaseManager.logEvent(
                        "fcm_notification_tapped",
                        android.os.Bundle().apply {
                            putString("type", "season")
                            putString("slug", targetSlug)
                            putInt("season_number", seasonNumber)
                        }
                    )
                }
                "general" -> {
                    // General notifications are only logged and do not change the screen.
                    CinelixFirebaseManager.logEvent(
                        "fcm_notification_tapped",
                        android.os.Bundle().apply {
                            putString("type", "general")
                        }
                    )
                }
            }
        }
    }
}

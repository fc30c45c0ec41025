package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.data.model.CalendarRelease
import com.example.data.model.CastMember
import com.example.data.model.DownloadLink
import com.example.data.model.Movie
import com.example.data.model.Person
import com.example.data.model.Season
import com.example.data.model.Series
import com.example.data.model.StreamingServer
import com.example.data.model.TopCollection
import com.example.data.model.UserAccount
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

object CinelixRepository {

    val castCillianMurphy = CastMember("c-1", "Cillian Murphy", "J. Robert Oppenheimer", "https://image.tmdb.org/t/p/w185/77Jv4sE53nJcQcQY0Wq7Fm4zI6U.jpg")
    val castEmilyBlunt = CastMember("c-2", "Emily Blunt", "Katherine 'Kitty' Oppenheimer", "https://image.tmdb.org/t/p/w185/nPJXaRMAB2zs9i3qD77sV0Usp36.jpg")
    val castMattDamon = CastMember("c-3", "Matt Damon", "Leslie Groves", "https://image.tmdb.org/t/p/w185/elSlNgV8xVifsbHpFsqravxYToZ.jpg")
    val castRobertDowney = CastMember("c-4", "Robert Downey Jr.", "Lewis Strauss", "https://image.tmdb.org/t/p/w185/5qHNjhtjMD4YWH3fq0lAQW9vRdn.jpg")
    val castFlorencePugh = CastMember("c-5", "Florence Pugh", "Jean Tatlock", "https://image.tmdb.org/t/p/w185/750r1iQ7JqT5kKxI9c3V1PjZ36e.jpg")
    
    val castTimotheeChalamet = CastMember("c-6", "Timothée Chalamet", "Paul Atreides", "https://image.tmdb.org/t/p/w185/BE2sdjpgsa2rNTFa66ULCp0UsO.jpg")
    val castZendaya = CastMember("c-7", "Zendaya", "Chani", "https://image.tmdb.org/t/p/w185/tylEPi1aL4v7zQk3P1vR6U9Z7xX.jpg")
    val castRebeccaFerguson = CastMember("c-8", "Rebecca Ferguson", "Lady Jessica", "https://image.tmdb.org/t/p/w185/lJloTOheuQSirSLXNA3JHsrMNfH.jpg")
    val castAustinButler = CastMember("c-9", "Austin Butler", "Feyd-Rautha", "https://image.tmdb.org/t/p/w185/q12hR3c3C6h7kP9U8F1X3v4xY7z.jpg")

    val castMillieBobbyBrown = CastMember("c-10", "Millie Bobby Brown", "Eleven", "https://image.tmdb.org/t/p/w185/x2LSRK2Cm7MZhjluni1msVJ3wDF.jpg")
    val castDavidHarbour = CastMember("c-11", "David Harbour", "Jim Hopper", "https://image.tmdb.org/t/p/w185/chPekukMF5SNnW6b22aq0ZaJJbN.jpg")
    val castWinonaRyder = CastMember("c-12", "Winona Ryder", "Joyce Byers", "https://image.tmdb.org/t/p/w185/54G2T1zJjL9y7g3x5r2v1m1k0k0.jpg")

    val movies: List<Movie>
    val seriesList: List<Series>
    val allSeasons: List<Season>
    val topCollections: List<TopCollection>
    val people: List<Person>
    val calendarReleases: List<CalendarRelease>

    private val _watchlist: MutableStateFlow<Set<String>>
    val watchlist: StateFlow<Set<String>>
    private val _currentUser: MutableStateFlow<UserAccount?>
    val currentUser: StateFlow<UserAccount?>

    /**
     * Every title gets the same four quality tiers and ids. Only the display names include the
     * title.
     */
    private fun createDownloadLinks(title: String): List<DownloadLink> {
        return listOf(
            DownloadLink("dl-1", "Google Drive Direct", "4K Ultra HD", "4.8 GB", listOf("English [Atmos 5.1]", "Hindi [Dub]"), "https://files.example/dl/4k", "$title (2160p 10bit HDR)"),
            DownloadLink("dl-2", "Fast Cloud Mirror", "1080p Full HD", "2.1 GB", listOf("English [5.1]", "Hindi [Dub]"), "https://files.example/dl/1080p", "$title (1080p x264 WEB-DL)"),
            DownloadLink("dl-3", "Mega CDN", "720p HD", "950 MB", listOf("English", "Hindi"), "https://files.example/dl/720p", "$title (720p HEVC Dual-Audio)"),
            DownloadLink("dl-4", "1fichier Mirror", "480p Mobile", "450 MB", listOf("Hindi", "English"), "https://files.example/dl/480p", "$title (480p Small Size)")
        )
    }

    /**
     * The stream URLs are the same for every title. Only the title parameter varies, and it is not
     * used in the entries.
     */
    private fun createStreamingServers(title: String): List<StreamingServer> {
        return listOf(
            StreamingServer("srv-1", "Main Server #1", "1080p Full HD", listOf("English", "Hindi"), "https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/BigBuckBunny.mp4", "1080p • 60fps"),
            StreamingServer("srv-2", "Fast CDN Server #2", "720p HD", listOf("English", "Hindi"), "https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ElephantsDream.mp4", "720p • Fast Load"),
            StreamingServer("srv-3", "Ultra 4K Stream #3", "4K HDR", listOf("English [Atmos]", "Hindi"), "https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/TearsOfSteel.mp4", "4K • High Bitrate"),
            StreamingServer("srv-4", "Low Bandwidth #4", "480p Mobile", listOf("Hindi Dub"), "https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ForBiggerBlazes.mp4", "480p • Data Saver")
        )
    }

    // --- State Management Actions ---
    fun toggleWatchlist(id: String) {
        // The set is copied and the copy is assigned. A new, unequal set makes the StateFlow emit
        // to collectors.
        val current = _watchlist.value.toMutableSet()
        if (current.contains(id)) current.remove(id) else current.add(id)
        _watchlist.value = current
    }

    fun isWatchlisted(id: String): Boolean {
        return _watchlist.value.contains(id)
    }

    // --- Authentication Actions ---
    private var appContext: Context? = null

    /**
     * Guest means no user is signed in. This is true before loadSavedAuth restores a session.
     */
    fun isGuest(): Boolean {
        return _currentUser.value == null
    }

    var cachedFcmToken: String? = null

    /**
     * Blank input is ignored, so an existing cached token is never replaced by an empty one.
     */
    fun updateCachedFcmToken(token: String) {
        val trimmed = token.trim()
        if (trimmed.isBlank()) return
        cachedFcmToken = trimmed
        // Until init has set appContext, only the in-memory value is updated. The token is written
        // to both prefs files, and getGuaranteedDeviceId reads both keys.
        try {
            // Save to auth prefs
            val prefs = appContext?.getSharedPreferences("cinelix_auth_prefs", Context.MODE_PRIVATE)
            prefs?.edit()?.putString("cached_fcm_token", trimmed)?.apply()
            
            // Also save to device fcm prefs for consistent retrieval
            val devicePrefs = appContext?.getSharedPreferences("cinelix_device_fcm_prefs", Context.MODE_PRIVATE)
            devicePrefs?.edit()?.putString("fcm_last_registered_token", trimmed)?.apply()
        } catch (e: Exception) {
            // Ignore
        }
    }

    /**
     * Returns the first non-blank id in this order: the in-memory cache, then the auth prefs'
     * cached_fcm_token, then the device prefs' last registered token, then the device prefs'
     * stored fallback id, and finally a newly generated fallback id. Whatever it finds is cached
     * in memory, so later calls return at once.
     */
    fun getGuaranteedDeviceId(context: Context? = null): String {
        val existing = cachedFcmToken
        if (!existing.isNullOrBlank()) return existing

        val ctx = context?.applicationContext ?: appContext
        if (ctx != null) {
            try {
                // Try persistent token from auth prefs
                val authPrefs = ctx.getSharedPreferences("cinelix_auth_prefs", Context.MODE_PRIVATE)
                val cached = authPrefs.getString("cached_fcm_token", null)?.trim()
                if (!cached.isNullOrBlank()) {
                    cachedFcmToken = cached
                    return cached
                }

                // Try sync prefs
                val syncPrefs = ctx.getSharedPreferences("cinelix_device_fcm_prefs", Context.MODE_PRIVATE)
                val syncToken = syncPrefs.getString("fcm_last_registered_token", null)?.trim()
                if (!syncToken.isNullOrBlank()) {
                    cachedFcmToken = syncToken
                    return syncToken
                }

                // Try local fallback prefs
                val localPrefs = ctx.getSharedPreferences("cinelix_device_fcm_prefs", Context.MODE_PRIVATE)
                val localFallback = localPrefs.getString("fcm_fallback_device_id", null)?.trim()
                if (!localFallback.isNullOrBlank()) {
                    cachedFcmToken = localFallback
                    return localFallback
                }

                // Generate and save a new fallback ID
                val randomId = "cinelix_dev_" + UUID.randomUUID().toString().replace("-", "").take(24)
                // The fallback id is persisted so the same device keeps the same id across
                // launches until a real token replaces it.
                localPrefs.edit().putString("fcm_fallback_device_id", randomId).apply()
                cachedFcmToken = randomId
                return randomId
            } catch (e: Exception) {
                // Ignore exceptions
            }
        }
        // This is reached when there is no context or a prefs read failed. The result is still
        // never blank.
        return cachedFcmToken ?: "cinelix_dev_guest_client"
    }

    /**
     * Global fetch FCM token wrapper.
     */
    suspend fun getFcmToken(): String {
        // This fast path avoids touching prefs or Firebase once a token is known.
        val existingToken = cachedFcmToken
        if (!existingToken.isNullOrBlank()) return existingToken

        val deviceId = getGuaranteedDeviceId(appContext)
        
        // Trigger async Firebase token fetch in background if possible
        appContext?.let { ctx ->
            try {
                // Only ids with the "cinelix_dev_" prefix come from the local fallback path, so a
                // Firebase token is requested only when no real token has been stored yet.
                if (deviceId.startsWith("cinelix_dev_")) {
                    val apps = com.google.firebase.FirebaseApp.getApps(ctx)
                    if (apps.isNotEmpty()) {
                        com.google.firebase.messaging.FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                            try {
                                if (task.isSuccessful) {
                                    val newToken = task.result
                                    // An unchanged token is skipped so the same device is not
                                    // registered twice.
                                    if (!newToken.isNullOrBlank() && newToken != cachedFcmToken) {
                                        updateCachedFcmToken(newToken)
                                        // Upload to server in background
                                        CoroutineScope(Dispatchers.IO).launch {
                                            try {
                                                RetrofitClient.movieApiService.registerDevice(
                                                    com.example.data.model.RegisterDeviceRequest(
                                                        fcmToken = newToken,
                                                        userId = null
                                                    )
                                                )
                                            } catch (e: Exception) {
                                            }
                                        }
                                    }
                                }
                            } catch (t: Throwable) {
                                android.util.Log.w("CinelixFCM", "Exception in getFcmToken completion listener: " + t.message)
                            }
                        }
                    }
                }
            } catch (t: Throwable) {
                // Ignore
            }
        }
        // The listener finishes later, so this call returns the fallback id. Once
        // updateCachedFcmToken has run, later calls return the real token from the cache.
        return deviceId
    }

    /**
     * Helper to register device to server.
     */
    fun syncDeviceRegistration(context: Context? = null, force: Boolean = false) {
        // Without any context there are no prefs to compare against, so nothing happens.
        val ctx = context?.applicationContext ?: appContext ?: return
        val currentToken = getGuaranteedDeviceId(ctx)
        val user = _currentUser.value
        // "guest" marks a signed-out user in prefs and is sent to the server as a null userId.
        val currentUserId = user?.id ?: "guest"

        val prefs = ctx.getSharedPreferences("cinelix_device_fcm_prefs", Context.MODE_PRIVATE)
        val lastRegisteredToken = prefs.getString("fcm_last_registered_token", null)
        val lastSyncedUserId = prefs.getString("fcm_last_synced_user_id", null)

        // Registration runs when the token or the signed-in user differs from the last successful
        // sync, or when nothing has been registered yet. Using "guest" as the user value means
        // that signing in or out also triggers a sync.
        val needSync = force
                || lastRegisteredToken != currentToken
                || lastSyncedUserId != currentUserId
                || lastRegisteredToken.isNullOrBlank()

        if (needSync) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    RetrofitClient.movieApiService.registerDevice(
                        com.example.data.model.RegisterDeviceRequest(
                            fcmToken = currentToken,
                            userId = if (currentUserId == "guest") null else currentUserId
                        )
                    )
                    // The prefs are written only after the server call succeeds, so a failed
                    // registration is retried on the next call.
                    prefs.edit()
                        .putString("fcm_last_registered_token", currentToken)
                        .putString("fcm_last_synced_user_id", currentUserId)
                        .apply()
                } catch (e: Exception) {
                    android.util.Log.w("CinelixFCM", "Backend device sync failed: ${e.message}")
                }
            }
        }

        // Also asynchronously refresh token if Firebase is ready
        try {
            // Firebase is initialized here if it is not ready yet. Without that, getApps stays
            // empty and no token is ever requested.
            if (com.google.firebase.FirebaseApp.getApps(ctx).isEmpty()) {
                try {
                    com.google.firebase.FirebaseApp.initializeApp(ctx)
                } catch (ignored: Throwable) {}
            }
            val apps = com.google.firebase.FirebaseApp.getApps(ctx)
            if (apps.isNotEmpty()) {
                com.google.firebase.messaging.FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                    try {
                        if (task.isSuccessful) {
                            val newToken = task.result
                            // This compares against the last registered token rather than the
                            // memory cache, so a token that is cached but not yet registered still
                            // gets uploaded.
                            if (!newToken.isNullOrBlank() && newToken != prefs.getString("fcm_last_registered_token", null)) {
                                updateCachedFcmToken(newToken)
                                CoroutineScope(Dispatchers.IO).launch {
                                    try {
                                        RetrofitClient.movieApiService.registerDevice(
                                            com.example.data.model.RegisterDeviceRequest(
                                                fcmToken = newToken,
                                                userId = _currentUser.value?.id
                                            )
                                        )
                                        // Update prefs so it doesn't sync again
                                        prefs.edit().putString("fcm_last_registered_token", newToken).apply()
                                    } catch (ignored: Exception) {}
                                }
                            }
                        }
                    } catch (t: Throwable) {
                        android.util.Log.w("CinelixFCM", "Exception in syncDeviceRegistration completion listener: " + t.message)
                    }
                }
            }
        } catch (ignored: Throwable) {}
    }

    /**
     * Because force is false, the server is contacted only when the stored token or user differs
     * from the current ones.
     */
    fun registerDeviceOnFirstInstallIfNeeded(context: Context) {
        syncDeviceRegistration(context, force = false)
    }

    /**
     * This must run before the prefs-backed paths. Until it does, appContext is null and token
     * updates stay in memory only.
     */
    fun init(context: Context) {
        appContext = context.applicationContext
        loadSavedAuth(appContext!!)
    }

    fun loadSavedAuth(context: Context) {
        try {
            val prefs = context.getSharedPreferences("cinelix_auth_prefs", Context.MODE_PRIVATE)
            val cachedToken = prefs.getString("cached_fcm_token", null)
            if (!cachedToken.isNullOrBlank()) {
                this.cachedFcmToken = cachedToken
            }

            val token = prefs.getString("auth_token", null)
            val email = prefs.getString("email", null)

            // A session is restored only when both the auth token and the email are present.
            // Otherwise the user stays a guest.
            if (!token.isNullOrBlank() && !email.isNullOrBlank()) {
                val restoredUser = UserAccount(
                    id = prefs.getString("user_id", "u-" + System.currentTimeMillis()) ?: "u-1",
                    username = prefs.getString("username", email) ?: email,
                    email = email,
                    firstName = prefs.getString("first_name", "") ?: "",
                    lastName = prefs.getString("last_name", "") ?: "",
                    authToken = token,
                    joinedDate = prefs.getString("joined_date", "Oct 2026") ?: "Oct 2026",
                    isVip = prefs.getBoolean("is_vip", true)
                )
                _currentUser.value = restoredUser
                Log.d("CinelixAuth", "Loaded saved user session for: ${restoredUser.email}")
            }
        } catch (e: Exception) {
            Log.w("CinelixAuth", "Error loading saved auth: ${e.message}")
        }
    }
}

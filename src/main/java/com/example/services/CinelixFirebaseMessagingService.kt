/*
 * Turns Firebase Cloud Messaging callbacks into device registration and system notifications. A
 * refreshed token is cached and then synced through CinelixRepository. Each message is resolved
 * from the data map first and the notification block second, through fallback chains of keys for
 * title, body, image, content type, slug, id and season number. A banner image may be downloaded
 * on the calling thread and is kept only when it is not too wide. showNativeNotification then
 * makes sure the channel exists, packs the fields into a MainActivity intent under several key
 * names, and posts a notification with a time-derived id.
 */
package com.example.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.example.MainActivity
import com.example.R
import com.example.data.repository.CinelixRepository
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.net.HttpURLConnection
import java.net.URL

class CinelixFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        private const val TAG = "CinelixFCM"
    }

    /**
     * The token is cached before the registration sync starts, so these two repository calls
     * always run in that order, and notifications are passed as enabled.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "New FCM Device Token received: $token")
        // 1. Cache the new token
        CinelixRepository.updateCachedFcmToken(token)
        // 2. Register the device with notifications enabled
        CinelixRepository.syncDeviceRegistration(applicationContext, true)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d(TAG, "FCM Message received from: ${remoteMessage.from}")

        // Read data payload
        val data = remoteMessage.data

        // Custom/flexible mapping for target fields
        val title = data["title"] ?: data["custom_title"] ?: remoteMessage.notification?.title ?: "CineLix"
        // The title, body and image chains only skip null values, so a data "title" sent as an
        // empty string is shown empty. The type and slug chains below use takeIf to skip blank
        // values as well.
        val body = data["body"] ?: data["message"] ?: data["custom_message"] ?: remoteMessage.notification?.body ?: "New release streaming now on CineLix!"
        
        // Extract backdrop image URL
        val imageUrl = data["image"] ?: data["backdrop"] ?: data["poster"] ?: remoteMessage.notification?.imageUrl?.toString()

        // Resolve Type (Content Type)
        val resolvedType = data["type"]?.takeIf { it.isNotBlank() }
            ?: data["target_type"]?.takeIf { it.isNotBlank() }
            ?: data["content_type"]?.takeIf { it.isNotBlank() }
            ?: data["model_type"]?.takeIf { it.isNotBlank() }
            ?: data["media_type"]?.takeIf { it.isNotBlank() }
            ?: when {
                // Movie keys are checked before season keys, so a payload carrying both movie_slug
                // and series_slug is inferred as "movie". A missing "model" key compares as not
                // equal rather than failing.
                !data["movie_slug"].isNullOrBlank() -> "movie"
                !data["movie_id"].isNullOrBlank() -> "movie"
                data["model"].equals("movie", ignoreCase = true) -> "movie"
                !data["series_slug"].isNullOrBlank() -> "season"
                !data["season_number"].isNullOrBlank() -> "season"
                !data["season_id"].isNullOrBlank() -> "season"
                data["model"].equals("season", ignoreCase = true) -> "season"
                else -> "general"
            }
        // Blank type keys are skipped, so a present but blank "type" falls through to inference.
        val type = resolvedType.trim().lowercase()

        // Resolve Slug
        val resolvedSlug = data["target_slug"]?.takeIf { it.isNotBlank() }
            ?: data["slug"]?.takeIf { it.isNotBlank() }
            ?: data["movie_slug"]?.takeIf { it.isNotBlank() }
            ?: data["series_slug"]?.takeIf { it.isNotBlank() }
            ?: data["target_id"]?.takeIf { it.isNotBlank() }
            ?: data["movie_id"]?.takeIf { it.isNotBlank() }
            ?: data["season_id"]?.takeIf { it.isNotBlank() }
            ?: data["id"]
            ?: ""

        // Resolve ID
        val resolvedId = data["target_id"]?.takeIf { it.isNotBlank() }
            ?: data["movie_id"]?.takeIf { it.isNotBlank() }
            ?: data["season_id"]?.takeIf { it.isNotBlank() }
            ?: data["id"]
            ?: ""

        // Resolve Season Number
        val resolvedSeasonNumber = data["season_number"]?.toIntOrNull()
            ?: data["season"]?.toIntOrNull()
            ?: 1

        // Slug falls back to id-style keys, and id falls back to a raw "id" with no blank check. A
        // payload with only movie_id=42 resolves to type "movie", slug "42" and id "42". Season is
        // 1 when neither season_number nor season parses as an Int, for example "2a".
        Log.d(TAG, "Push Payload: type=$type, slug=$resolvedSlug, id=$resolvedId, season=$resolvedSeasonNumber, image=$imageUrl")

        // Load banner image bitmap. If the image is a brand/logo image (e.g. cinelix_logo)
        // or not a valid wide image, leave the bitmap as null to omit the wide image.
        val isBrandImage = imageUrl != null && imageUrl.isNotBlank() && (
            imageUrl.contains("cinelix", ignoreCase = true) ||
            imageUrl.contains("logo", ignoreCase = true) ||
            imageUrl.contains("brand", ignoreCase = true) ||
            imageUrl.contains("default", ignoreCase = true)
        )

        // Only a non-blank, non-brand URL is downloaded. Any URL containing "logo", "brand",
        // "default" or "cinelix" anywhere, even in a path segment, is skipped.
        val bannerBitmap = if (imageUrl != null && imageUrl.isNotBlank() && !isBrandImage) {
            val downloaded = downloadBannerBitmap(imageUrl)
            if (downloaded != null) {
                // Width divided by height in floating point: 1280x720 gives 1.78 and is kept,
                // while 1500x500 gives 3.0 and is dropped, so the notification falls back to text
                // style.
                val aspectRatio = downloaded.width.toFloat() / downloaded.height.toFloat()
                if (aspectRatio <= 2.3f) downloaded else null
            } else {
                null
            }
        } else {
            null
        }

        // Show native notification with image and deep-linking
        showNativeNotification(title, body, type, resolvedSlug, resolvedId, resolvedSeasonNumber, bannerBitmap)
    }

    /**
     * Runs a blocking download on the thread that called onMessageReceived, taking up to 7 s to
     * connect plus 7 s per read. A malformed URL, an I/O error or an HTTP error stream all end in
     * the catch and return null, and decodeStream itself returns null for non-image data.
     */
    private fun downloadBannerBitmap(imageUrl: String): Bitmap? {
        return try {
            val url = URL(imageUrl)
            val connection = url.openConnection() as HttpURLConnection
            try {
                connection.connectTimeout = 7000
                connection.readTimeout = 7000
                connection.doInput = true
                connection.connect()
                connection.inputStream.use { inputStream ->
                    BitmapFactory.decodeStream(inputStream)
                }
            } finally {
                // Runs after the stream is closed and also when connect or decoding throws, so the
                // connection is released on every path.
                connection.disconnect()
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to load notification backdrop image: ${e.message}")
            null
        }
    }

    private fun showNativeNotification(
        title: String,
        body: String,
        type: String,
        targetSlug: String,
        targetId: String,
        seasonNumber: Int,
        bannerBitmap: Bitmap?
    ) {
        // Creating a channel with an id that already exists does not fail, so this setup is
        // repeated on every message instead of being done once.
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "cinelix_releases_channel"

        // For Android 8.0+ create or verify Notification Channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = "Releases & Updates"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channelId, channelName, importance).apply {
                description = "Notifications about new movie releases, series episodes, and announcements"
                enableLights(true)
                enableVibration(true)
            }
            notificationManager.createNotificationChannel(channel)
        }

        // Setup Intent with FCM Deep-Link payload extras
        val intent = Intent(this, MainActivity::class.java).apply {
            // The same resolved values are written under several key names, so a reader of any one
            // of these names gets identical data.
            putExtra("fcm_type", type)
            putExtra("fcm_target_slug", targetSlug)
            putExtra("fcm_target_id", targetId)
            putExtra("fcm_season_number", seasonNumber)
            putExtra("fcm_title", title)
            putExtra("fcm_body", body)

            // Alias keys for other deep-link handlers
            putExtra("type", type)
            putExtra("target_type", type)
            putExtra("slug", targetSlug)
            putExtra("target_slug", targetSlug)
            putExtra("movie_slug", targetSlug)
            putExtra("series_slug", targetSlug)
            // A numeric id such as "42" is stored as a number, while a slug-like id such as "dune"
            // yields null under these two keys. target_id keeps the original string.
            putExtra("movie_id", targetId.toIntOrNull())
            putExtra("season_id", targetId.toIntOrNull())
            putExtra("target_id", targetId)
            putExtra("season_number", seasonNumber)
            putExtra("fcm_season_number_str", seasonNumber.toString())

            // If MainActivity is already on top, it receives the intent through onNewIntent
            // instead of a second instance being started.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }

        // Flags for unique pending intents
        val pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

        // The request code is the current millis modulo 100000, for example a time ending in 12345
        // gives 12345. Differing request codes keep separate PendingIntents, so each notification
        // keeps its own extras, and FLAG_UPDATE_CURRENT replaces extras when a code repeats.
        val pendingIntent = PendingIntent.getActivity(
            this,
            (System.currentTimeMillis() % 100000).toInt(),
            intent,
            pendingFlags
        )

        // Build the notification
        val brandGreen = ContextCompat.getColor(this, R.color.brand_green)
        // The large icon is cleared here and in the picture style, so only the small icon and the
        // optional banner appear.
        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(brandGreen)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setLargeIcon(null as Bitmap?) // explicitly omit any large icon

        // With a banner, the picture is shown expanded and the body is used as summary text;
        // without one, BigTextStyle lets a long body expand instead of being cut to one line.
        if (bannerBitmap != null) {
            val bigPictureStyle = NotificationCompat.BigPictureStyle()
                .bigPicture(bannerBitmap)
                .bigLargeIcon(null as Bitmap?)
                .setSummaryText(body)
            // On Android 12 and later this keeps the collapsed notification free of the picture,
            // which then appears only when expanded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                bigPictureStyle.showBigPictureWhenCollapsed(false)
            }
            builder.setStyle(bigPictureStyle)
        } else {
            val textStyle = NotificationCompat.BigTextStyle().bigText(body)
            builder.setStyle(textStyle)
        }

        // Notify using a time-based notification ID to support multiple concurrent push alerts
        val uniqueId = (System.currentTimeMillis() % 100000).toInt()
        // The id is read from the clock again, so it can differ from the request code. Two
        // messages whose ids collide modulo 100000 replace each other instead of stacking.
        notificationManager.notify(uniqueId, builder.build())
    }
}

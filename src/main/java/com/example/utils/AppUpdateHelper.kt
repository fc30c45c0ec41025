/*
 * Offers and performs an in-app update of the running app from a server-supplied APK.
 * checkForUpdate compares the installed version code with the server's and, if the server's is
 * newer, shows a dialog. Accepting it downloads the APK on an IO coroutine into a fixed file,
 * updating a progress dialog as it goes. installApk then checks the file's ZIP header, parses it
 * as a package and requires its package name and signing certificates to match the installed app
 * before opening the system installer. If install permission is missing, the file is kept in
 * pendingInstallFile and the user is sent to settings; a later call to checkPendingInstall resumes
 * the install.
 */
package com.example.utils

import android.app.Activity
import android.content.Context
import android.os.Build

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * A Kotlin object, so its two mutable fields are shared by every caller for the life of the
 * process.
 */
object AppUpdateHelper {
    private const val TAG = "CinelixUpdate"
    /**
     * Set only by installApk when the app may not yet install packages, and cleared and consumed
     * by checkPendingInstall.
     */
    private var pendingInstallFile: File? = null
    /**
     * Blocks duplicate update dialogs. It is cleared when Update Now or Later is tapped, on any
     * dismissal, and when showing fails, so a later check can show a new dialog.
     */
    private var currentDialog: android.app.AlertDialog? = null

    /**
     * Example: installed 41, server 42 and a non-blank URL shows the dialog; server 42 with a
     * blank or null URL, or server 41, only logs the up-to-date message.
     */
    fun checkForUpdate(
        context: Context,
        serverVersionCode: Int,
        versionName: String,
        apkUrl: String?,
        releaseNotes: String?,
        isForceUpdate: Boolean
    ) {
        // PackageInfoCompat gives the version code as a Long on all API levels, and
        // serverVersionCode is widened to Long for the comparison.
        val currentVersionCode = androidx.core.content.pm.PackageInfoCompat.getLongVersionCode(
            context.packageManager.getPackageInfo(context.packageName, 0)
        )
        android.util.Log.d(TAG, "Update check: currentVersionCode=$currentVersionCode, serverVersionCode=$serverVersionCode, apkUrl=$apkUrl, isForceUpdate=$isForceUpdate")
        if (serverVersionCode > currentVersionCode && !apkUrl.isNullOrBlank()) {
            showUpdateDialog(context, versionName, apkUrl, releaseNotes, isForceUpdate)
        } else {
            android.util.Log.d(TAG, "App is up to date (current: $currentVersionCode, server: $serverVersionCode)")
        }
    }

    private fun showUpdateDialog(
        context: Context,
        versionName: String,
        apkUrl: String,
        releaseNotes: String?,
        isForceUpdate: Boolean
    ) {
        // Ensure we don't show duplicate dialogs if one is already showing
        if (currentDialog?.isShowing == true) {
            android.util.Log.d(TAG, "Update dialog already visible. Skipping duplicate display.")
            return
        }

        // A null or blank note falls back to the fixed text.
        val notesText = releaseNotes?.takeIf { it.isNotBlank() } ?: "Bug fixes and performance improvements."
        // For a forced update, setCancelable(false), no Later button and no outside-touch cancel
        // leave Update Now as the only way to close the dialog.
        val dialogBuilder = android.app.AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog_Alert)
            .setTitle("New Update Available! (v$versionName)")
            .setMessage("What's new:\n$notesText\n\nPlease update to enjoy the latest features and fixes.")
            .setCancelable(!isForceUpdate)
            .setPositiveButton("Update Now") { _, _ ->
                currentDialog = null
                // The dialog closes itself after the button tap, and currentDialog is already
                // cleared, so the download starts with no update dialog tracked.
                downloadAndInstallApk(context, apkUrl)
            }
        
        if (!isForceUpdate) {
            dialogBuilder.setNegativeButton("Later") { d, _ ->
                d.dismiss()
                currentDialog = null
            }
        }

        // create or show can throw when the context cannot host a window. The catch leaves
        // currentDialog null so the duplicate guard does not block later attempts.
        try {
            val dialog = dialogBuilder.create()
            dialog.setCanceledOnTouchOutside(!isForceUpdate)
            // Covers dismissals by back press or outside touch, which the button handlers do not
            // see.
            dialog.setOnDismissListener { currentDialog = null }
            currentDialog = dialog
            dialog.show()
            android.util.Log.d(TAG, "Update dialog presented to user successfully.")
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Failed to display update dialog: ${e.message}")
            currentDialog = null
        }
    }

    private fun downloadAndInstallApk(
        context: Context,
        apkUrl: String
    ) {
        // A fixed name in the app-specific external Downloads folder, so each download replaces
        // the previous one.
        val downloadDir = File(context.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "CineLix_Update.apk")
        
        // Show a progress dialog for download
        val progressDialog = android.app.AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog_Alert)
            .setTitle("Downloading CineLix Update")
            .setMessage("Connecting to server...")
            .setCancelable(false)
            .create()
            
        // If the progress dialog cannot be shown, the download still runs; the isShowing check in
        // the loop then skips every progress update.
        try {
            progressDialog.show()
        } catch (e: Exception) {
            android.util.Log.w(TAG, "Could not show progress dialog: ${e.message}")
        }

        // All network and file work runs on the IO dispatcher. Each UI step switches to Main
        // through withContext.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Delete old APK if it exists
                if (downloadDir.exists()) {
                    // A failed delete is only logged; FileOutputStream truncates an existing file
                    // when it opens it.
                    try { downloadDir.delete() } catch (e: Exception) { android.util.Log.w(TAG, "Could not delete old APK: ${e.message}") }
                }
                
                // 45 s to connect and 120 s for each read. Redirects are followed, including
                // switches between HTTP and HTTPS.
                val client = okhttp3.OkHttpClient.Builder()
                    .connectTimeout(45, java.util.concurrent.TimeUnit.SECONDS)
                    .readTimeout(120, java.util.concurrent.TimeUnit.SECONDS)
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .build()
                
                android.util.Log.d(TAG, "Starting APK download from: $apkUrl")
                
                // Try standard GET universal download
                val getRequest = okhttp3.Request.Builder()
                    .url(apkUrl)
                    .header("User-Agent", "Mozilla/5.0 (Linux; Android) CineLixApp/4.0")
                    .build()
                // A blocking call, which is acceptable here because this runs on an IO thread.
                var response = client.newCall(getRequest).execute()
                
                // The default "" makes a missing Content-Type count as non-HTML.
                val contentType = response.header("Content-Type", "")?.lowercase() ?: ""
                val isHtml = contentType.contains("text/html")
                
                // Fallback to POST if GET failed or returned HTML
                if (!response.isSuccessful || isHtml) {
                    // A non-2xx status or an HTML page (for example a landing page) triggers one
                    // retry of the same URL as a POST with an empty form body. The first response
                    // is closed before the retry to release its connection.
                    android.util.Log.d(TAG, "GET returned status=${response.code}, contentType=$contentType. Retrying with POST request...")
                    response.close()
                    val emptyBody = "".toRequestBody("application/x-www-form-urlencoded".toMediaTypeOrNull())
                    val postRequest = okhttp3.Request.Builder()
                        .url(apkUrl)
                        .post(emptyBody)
                        .header("User-Agent", "Mozilla/5.0 (Linux; Android) CineLixApp/4.0")
                        .build()
                    response = client.newCall(postRequest).execute()
                }
                
                // Checks whichever response is current: the GET if it passed, otherwise the POST.
                if (!response.isSuccessful) {
                    val statusCode = response.code
                    response.close()
                    withContext(Dispatchers.Main) {
                        try {
                            // UI calls are wrapped so an error while dismissing or showing a toast
                            // cannot escape the coroutine.
                            progressDialog?.dismiss()
                        } catch (e: Throwable) {
                        }
                        try {
                            android.widget.Toast.makeText(context, "Download failed (Server returned HTTP $statusCode)", android.widget.Toast.LENGTH_LONG).show()
                        } catch (e: Throwable) {
                        }
                    }
                    return@launch
                }
                
                val body = response.body
                if (body == null) {
                    response.close()
                    withContext(Dispatchers.Main) {
                        try {
                            progressDialog?.dismiss()
                        } catch (e: Throwable) {
                        }
                        try {
                            android.widget.Toast.makeText(context, "Download failed: Empty server response", android.widget.Toast.LENGTH_LONG).show()
                        } catch (e: Throwable) {
                        }
                    }
                    return@launch
                }
                
                // contentLength is -1 when the server does not send a length, which selects the
                // size-only message in the loop.
                val totalBytes = body.contentLength()
                val inputStream = body.byteStream()
                // If the file cannot be opened, both network resources are closed before
                // rethrowing to the outer catch, which reports the failure.
                val outputStream = try {
                    FileOutputStream(downloadDir)
                } catch (e: Throwable) {
                    inputStream.close()
                    response.close()
                    throw e
                }
                
                try {
                    val buffer = ByteArray(8192)
                    var bytesRead: Int
                    var downloadedBytes = 0L
                    var lastUpdateTime = 0L
                    
                    // read returns -1 at end of stream. Each pass writes exactly bytesRead bytes
                    // from the 8 KB buffer.
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                        downloadedBytes += bytesRead
                        
                        val now = System.currentTimeMillis()
                        // Progress text updates at most once every 400 ms. Because lastUpdateTime
                        // starts at 0, the first chunk always updates it.
                        if (now - lastUpdateTime > 400) {
                            withContext(Dispatchers.Main) {
                                try {
                                    if (progressDialog?.isShowing == true) {
                                        // String.format uses the default locale, so the decimal
                                        // separator may be a comma.
                                        val mbText = String.format("%.1f", downloadedBytes / (1024.0 * 1024.0))
                                        if (totalBytes > 0) {
                                            // Multiplies before dividing to keep integer
                                            // precision. Example: 5,242,880 of 20,971,520 bytes
                                            // gives 524,288,000 / 20,971,520 = 25 percent.
                                            val percent = ((downloadedBytes * 100) / totalBytes).toInt()
                                            val totalMbText = String.format("%.1f", totalBytes / (1024.0 * 1024.0))
                                            progressDialog?.setMessage("Downloading update: $percent%\n$mbText MB of $totalMbText MB")
                                        } else {
                                            progressDialog?.setMessage("Downloading update: $mbText MB downloaded")
                                        }
                                    }
                                } catch (e: Throwable) {
                                }
                            }
                            lastUpdateTime = now
                        }
                    }
                    
                    outputStream.flush()
                } finally {
                    // The streams and response are closed whether the loop finishes or throws. An
                    // exception from outputStream.close is not caught here, so it reaches the
                    // outer catch.
                    try { inputStream.close() } catch (e: Throwable) { }
                    response.close()
                    outputStream.close()
                }
                
                android.util.Log.d(TAG, "Download finished successfully: ${downloadDir.length()} bytes written to ${downloadDir.absolutePath}")
                
                // installApk runs on Main because it may show dialogs and toasts and start
                // activities.
                withContext(Dispatchers.Main) {
                    try {
                        progressDialog?.dismiss()
                    } catch (e: Throwable) {
                    }
                    // Proceed to verify and install
                    installApk(context, downloadDir)
                }
            } catch (e: Throwable) {
                // Catching Throwable also turns errors such as out-of-memory into a logged failure
                // and a toast.
                android.util.Log.e(TAG, "Download failed with exception: ${e.message}", e)
                withContext(Dispatchers.Main) {
                    try {
                        progressDialog?.dismiss()
                    } catch (e2: Throwable) {
                    }
                    try {
                        android.widget.Toast.makeText(context, "Download failed: ${e.message}", android.widget.Toast.LENGTH_LONG).show()
                    } catch (e2: Throwable) {
                    }
                }
            }
        }
    }

    /**
     * Acts only if a file was stashed, still exists and installing is now allowed; below API 26 no
     * per-app permission exists. The field is cleared first, so each stashed file is resumed at
     * most once.
     */
    fun checkPendingInstall(context: Context) {
        val file = pendingInstallFile
        if (file != null && file.exists()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.packageManager.canRequestPackageInstalls()) {
                pendingInstallFile = null
                installApk(context, file)
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun matchesInstalledApp(context: Context, archive: android.content.pm.PackageInfo): Boolean {
        return try {
            if (archive.packageName != context.packageName) return false
            // Compares the signing certificates of the archive and the installed app as sets of
            // hex strings, so their order does not matter.
            val installed = context.packageManager.getPackageInfo(context.packageName, android.content.pm.PackageManager.GET_SIGNATURES)
            // A null or empty certificate list on either side, a different package name or any
            // exception all count as a mismatch.
            val archiveSigs = archive.signatures?.map { it.toCharsString() }?.toSet() ?: return false
            val installedSigs = installed.signatures?.map { it.toCharsString() }?.toSet() ?: return false
            archiveSigs.isNotEmpty() && archiveSigs == installedSigs
        } catch (e: Exception) {
            false
        }
    }

    private fun installApk(context: Context, file: File) {
        // Files under 1000 bytes are rejected as incomplete before any parsing.
        if (!file.exists() || file.length() < 1000) {
            android.util.Log.e(TAG, "Downloaded APK file does not exist or is too small: ${file.length()} bytes")
            android.widget.Toast.makeText(context, "Downloaded update is incomplete or corrupted.", android.widget.Toast.LENGTH_LONG).show()
            return
        }

        // Verify APK file header magic bytes ('PK' => 0x50, 0x4B)
        val isZipHeader = try {
            file.inputStream().use { stream ->
                val header = ByteArray(4)
                val read = stream.read(header)
                // All four bytes must be read; a shorter file fails the check.
                read == 4 && header[0] == 0x50.toByte() && header[1] == 0x4B.toByte() && header[2] == 0x03.toByte() && header[3] == 0x04.toByte()
            }
        } catch (e: Exception) {
            false
        }

        // Attempt to parse package info using Android PackageManager
        val packageInfo = try {
            // getPackageArchiveInfo returns null when the file cannot be parsed as a package, and
            // any exception is also mapped to null.
            @Suppress("DEPRECATION")
            context.packageManager.getPackageArchiveInfo(file.absolutePath, android.content.pm.PackageManager.GET_SIGNATURES)
        } catch (e: Exception) {
            null
        }

        // Both checks must pass. The failure message assumes an HTML page or a truncated download.
        if (!isZipHeader || packageInfo == null) {
            android.util.Log.e(TAG, "Downloaded file is NOT a valid Android APK! isZipHeader=$isZipHeader, packageInfo=$packageInfo, size=${file.length()}")
            val activity = context as? Activity
            // A dialog needs a live Activity; any other context, or a finishing or destroyed
            // activity, gets a toast instead.
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                try {
                    android.app.AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                        .setTitle("Invalid APK Downloaded")
                        .setMessage("The downloaded file is not a valid Android APK package. It appears to be an HTML webpage or an incomplete file.\n\nPlease check the APK download URL configured on your backend.")
                        .setPositiveButton("OK", null)
                        .show()
                } catch (e: Throwable) {
                    android.util.Log.w(TAG, "Could not show invalid APK alert: ${e.message}")
                }
            } else {
                try {
                    android.widget.Toast.makeText(context, "Downloaded update file is not a valid APK package.", android.widget.Toast.LENGTH_LONG).show()
                } catch (e: Throwable) {
                }
            }
            return
        }

        if (!matchesInstalledApp(context, packageInfo)) {
            android.util.Log.e(TAG, "Downloaded APK does not match this app: package=${packageInfo.packageName}")
            try {
                // A mismatched file is deleted, so checkPendingInstall never picks it up.
                file.delete()
            } catch (e: Exception) {
            }
            try {
                android.widget.Toast.makeText(context, "Downloaded update is not signed by the CineLix publisher.", android.widget.Toast.LENGTH_LONG).show()
            } catch (e: Throwable) {
            }
            return
        }

        android.util.Log.d(TAG, "APK package verified: package=${packageInfo.packageName}, versionCode=${packageInfo.versionCode}")

        // On API 26+ without install permission, nothing is installed now. The file is stashed,
        // and the user is sent to this app's unknown-sources setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.packageManager.canRequestPackageInstalls()) {
            pendingInstallFile = file
            android.widget.Toast.makeText(
                context,
                "Please allow CineLix to install unknown apps to continue update",
                android.widget.Toast.LENGTH_LONG
            ).show()
            try {
                val intent = android.content.Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                    data = android.net.Uri.parse("package:${context.packageName}")
                    // NEW_TASK is needed when the context is not an Activity.
                    flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                android.util.Log.w(TAG, "Could not open unknown sources settings: ${e.message}")
            }
        } else {
            try {
                val authority = "${context.packageName}.provider"
                // getUriForFile throws IllegalArgumentException when no FileProvider with this
                // authority covers the file's folder. The catch turns that into a toast.
                val apkUri = androidx.core.content.FileProvider.getUriForFile(
                    context,
                    authority,
                    file
                )
                val intent = android.content.Intent(android.content.Intent.ACTION_VIEW).apply {
                    setDataAndType(apkUri, "application/vnd.android.package-archive")
                    // The read grant lets the installer open the content URI. Without it, the
                    // installer cannot read the APK.
                    flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
                }
                context.startActivity(intent)
                android.util.Log.d(TAG, "Package Installer launched successfully for: $apkUri")
            } catch (e: Exception) {
                android.util.Log.e(TAG, "Failed to launch package installer: ${e.message}", e)
                android.widget.Toast.makeText(context, "Failed to start install: ${e.message}", android.widget.Toast.LENGTH_SHORT).show()
            }
        }
    }
}

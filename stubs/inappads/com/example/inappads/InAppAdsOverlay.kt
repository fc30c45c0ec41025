// Stand-in for the in-app ad service (com.example.inappads), compiled into the app. It serves no
// ads: it keeps the unlocks in memory and opens the ad URL in the browser. AppConfig.ENABLE_IN_APP_ADS
// switches it off.
package com.example.inappads

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.example.config.AppConfig

object InAppAdsOverlay {
    private val unlockedIds = mutableSetOf<String>()

    /** Last ad URL the service handed out; null until one is known. */
    private var lastKnownAdUrl: String? = null

    val lastKnownAdUrlOrDefault: String
        get() = lastKnownAdUrl ?: AppConfig.MAIN_DOMAIN

    /** Records that the ad for this id was seen. */
    fun markUnlocked(id: String) {
        unlockedIds.add(id)
    }

    fun openAdUrl(context: Context, url: String) {
        if (!AppConfig.ENABLE_IN_APP_ADS || url.isBlank()) return
        lastKnownAdUrl = url
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            // No browser: the unlock stands anyway.
        }
    }
}

package com.example.config

object AppConfig {
    // Main domain
    const val BASE_URL = "https://media-portal.example/"
    /**
     * Same host as BASE_URL but without the trailing slash.
     */
    const val MAIN_DOMAIN = "https://media-portal.example"

    // HMAC signing key
    const val API_HMAC_SECRET = "YOUR_HMAC_SECRET"

    // Ad settings
    const val ENABLE_IN_APP_ADS = true // Show ads inside the app
    /**
     * Ads come before the real download when this is true.
     */
    const val SHOW_FIRST_ADS_THEN_REAL_DOWNLOAD = true // Show an ad first, then the actual download
}

package com.example.data.repository

import android.util.Log
import com.example.data.api.NetworkClient
import com.example.data.api.SiteConfigResponse

object CinelixRepository {

    /**
     * Any exception thrown while requesting the config is returned as Result.failure rather than
     * thrown to the caller.
     */
    suspend fun fetchSiteConfig(): Result<SiteConfigResponse> = try {
        Log.d("CinelixUpdate", "Requesting GET /api/v1/config/ from: https://config-host.example/")
        val response = NetworkClient.apiService.getSiteConfig()
        Log.d("CinelixUpdate", "GET /api/v1/config/ success: serverVersionCode=${response.appVersionCode}, serverVersionName=${response.appVersionName}, url=${response.apkDownloadUrl}, isForceUpdate=${response.isForceUpdate}")
        Result.success(response)
    } catch (error: Exception) {
        // Uses the same tag as the request logs, so failures filter together with them.
        Log.e("CinelixUpdate", "Failed to fetch site config: ${error.message}", error)
        Result.failure(error)
    }

}

/*
 * Builds a Retrofit service for the API and caches it, over one OkHttpClient that is created on
 * first use. Each getApiService call normalizes the base URL again. It reuses the cached service
 * unless that URL differs from the one the service was built with.
 */
package com.example.data.api

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object NetworkClient {
    val moshi: Moshi = Moshi.Builder()
        .addLast(KotlinJsonAdapterFactory())
        .build()

    /**
     * Application interceptors run in the order they are added, so the signing interceptor passes
     * the request on to the logger.
     */
    private val okHttpClient: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(SecuritySigningInterceptor())
        
        val loggingInterceptor = HttpLoggingInterceptor()
        // BASIC logs only the request and response lines, not headers or bodies.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        builder.addInterceptor(loggingInterceptor)
        
        builder.build()
    }

    /**
     * The two fields are updated together, so the cached service always matches currentBaseUrl.
     */
    private var cachedApiService: CinelixApiService? = null
    private var currentBaseUrl: String? = null

    // The same service as getApiService(); rebuilt when the base URL changes.
    @get:JvmName("apiService")
    val apiService: CinelixApiService
        get() = getApiService()

    fun getApiService(): CinelixApiService {
        // The System property api.base.url, when set, replaces the built-in base URL.
        var baseUrl = (System.getProperty("api.base.url")?.takeIf { it.isNotBlank() } ?: "https://backend.example/").trim()
        
        // Prepend https:// when no scheme is given
        if (!baseUrl.startsWith("http://") && !baseUrl.startsWith("https://")) {
            baseUrl = "https://$baseUrl"
        }
        
        while (baseUrl.endsWith("//")) {
            baseUrl = baseUrl.removeSuffix("/")
        }
        
        // Retrofit rejects a base URL that lacks a trailing slash.
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/"
        }

        // If the api.base.url property changes between calls, the normalized URL differs and a new
        // service replaces the cached one.
        if (cachedApiService != null && currentBaseUrl == baseUrl) {
            return cachedApiService!!
        }

        currentBaseUrl = baseUrl
        cachedApiService = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(CinelixApiService::class.java)

        return cachedApiService!!
    }
}

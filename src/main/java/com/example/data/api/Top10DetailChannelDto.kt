package com.example.data.api

import com.squareup.moshi.Json

/**
 * The channel of a Top-10 detail collection; only the name is read (Top10ApiModels.kt).
 * No generated adapter is checked in: NetworkClient's KotlinJsonAdapterFactory reads it, skipping
 * other keys.
 */
data class Top10DetailChannelDto(
    @Json(name = "name") val name: String? = null
)

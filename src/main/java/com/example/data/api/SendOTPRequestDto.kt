package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * email is required; the adapter rejects a null or missing value.
 */
@JsonClass(generateAdapter = true)
data class SendOTPRequestDto(
    @Json(name = "email") val email: String
)

/*
 * Pairs a required email with a required otp string under the same JSON keys.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyOTPRequestDto(
    @Json(name = "email") val email: String,
    @Json(name = "otp") val otp: String
)

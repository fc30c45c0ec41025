/*
 * Carries an email and a one-time code as a JSON body; both fields are required.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyActivationOTPRequestDto(
    @Json(name = "email") val email: String,
    @Json(name = "otp") val otp: String
)

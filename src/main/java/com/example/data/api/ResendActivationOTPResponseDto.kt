/*
 * Carries an optional message string and an optional error string from an activation OTP resend
 * response, and each defaults to null.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResendActivationOTPResponseDto(
    @Json(name = "message") val message: String? = null,
    @Json(name = "error") val error: String? = null
)

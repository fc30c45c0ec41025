/*
 * Holds the reply to an OTP send; message, email and error may each be absent and then default to
 * null.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendOTPResponseDto(
    @Json(name = "message") val message: String? = null,
    @Json(name = "email") val email: String? = null,
    @Json(name = "error") val error: String? = null
)

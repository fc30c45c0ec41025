/*
 * Request body for resetting a password by OTP, with four required strings; the two password
 * fields use snake_case JSON keys.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResetPasswordWithOTPRequestDto(
    @Json(name = "email") val email: String,
    @Json(name = "otp") val otp: String,
    @Json(name = "new_password") val newPassword: String,
    @Json(name = "confirm_password") val confirmPassword: String
)

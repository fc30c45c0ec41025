package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Response from FCM device registration endpoint
 */
@JsonClass(generateAdapter = true)
data class RegisterFCMDeviceResponseDto(
  @Json(name = "message")
  val message: String? = null,
  @Json(name = "error")
  val error: String? = null,
)

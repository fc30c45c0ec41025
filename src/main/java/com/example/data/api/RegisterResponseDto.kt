package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Response from the registration endpoint
 */
@JsonClass(generateAdapter = true)
data class RegisterResponseDto(
  @Json(name = "message")
  val message: String? = null,
  @Json(name = "email")
  val email: String? = null,
  @Json(name = "error")
  val error: String? = null,
)

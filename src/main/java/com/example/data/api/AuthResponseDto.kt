/*
 * Holds an auth response body: token, user profile and message, error or detail texts, each
 * optional and null when absent.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthResponseDto(
    @Json(name = "token") val token: String? = null,
    @Json(name = "user") val user: UserProfileDto? = null,
    @Json(name = "message") val message: String? = null,
    @Json(name = "error") val error: String? = null,
    @Json(name = "detail") val detail: String? = null
)

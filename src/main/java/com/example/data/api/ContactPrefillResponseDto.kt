/*
 * Models the contact prefill response: missing keys default to false or empty strings, but
 * explicit JSON nulls throw.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContactPrefillResponseDto(
    @Json(name = "is_authenticated") val isAuthenticated: Boolean = false,
    @Json(name = "name") val name: String = "",
    @Json(name = "email") val email: String = "",
)

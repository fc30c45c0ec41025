/*
 * Carries optional message and error strings read from JSON; either key may be absent or null.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenericMessageResponseDto(
    @Json(name = "message") val message: String? = null,
    @Json(name = "error") val error: String? = null
)

/*
 * Models the contact submit response; every field is nullable, so absent keys and explicit JSON
 * nulls both give null.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContactSubmitResponseDto(
    @Json(name = "message") val message: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "email") val email: String? = null,
    @Json(name = "error") val error: String? = null,
)

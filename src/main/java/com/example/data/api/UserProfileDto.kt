/*
 * Holds a user profile read from or written to JSON, with snake_case keys mapped onto Kotlin
 * properties.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property has a default, so any key may be missing from the JSON, and a missing email
 * becomes an empty string.
 */
@JsonClass(generateAdapter = true)
data class UserProfileDto(
    // Accept any type for id
    @Json(name = "id") val id: Any? = null,
    @Json(name = "email") val email: String = "",
    @Json(name = "first_name") val firstName: String? = null,
    @Json(name = "last_name") val lastName: String? = null,
    @Json(name = "username") val username: String? = null,
    // Dates as string
    @Json(name = "date_joined") val dateJoined: String? = null,
    @Json(name = "last_login") val lastLogin: String? = null
)

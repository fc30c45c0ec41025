/*
 * Holds one review as decoded from JSON, each key mapped from its snake_case name. Every property
 * is nullable and defaults to null, so any key may be absent.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReviewResponseDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "user_id") val userId: String? = null,
    @Json(name = "user_name") val userName: String? = null,
    @Json(name = "user_initial") val userInitial: String? = null,
    @Json(name = "review") val review: String? = null,
    @Json(name = "formatted_date") val formattedDate: String? = null,
    @Json(name = "created") val created: String? = null,
    @Json(name = "is_owner") val isOwner: Boolean? = null
)

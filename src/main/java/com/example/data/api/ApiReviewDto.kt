/*
 * Review record read from JSON; missing keys give id 0, empty strings for the texts and a null
 * created value.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiReviewDto(
    @Json(name = "id") val id: Long = 0L,
    @Json(name = "user_name") val userName: String = "",
    @Json(name = "user_initial") val userInitial: String = "",
    @Json(name = "review") val review: String = "",
    @Json(name = "created") val created: String? = null
)

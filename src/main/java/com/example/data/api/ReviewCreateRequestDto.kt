/*
 * Request body holding the single required review text sent when creating a review.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReviewCreateRequestDto(
    @Json(name = "review") val review: String
)

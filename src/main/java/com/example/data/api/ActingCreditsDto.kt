/*
 * Describes a person's acting credits as read from JSON: a count and a list of credit items, each
 * falling back to 0 or empty when the key is absent.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActingCreditsDto(
    @Json(name = "count") val count: Int = 0,
    @Json(name = "items") val items: List<PersonCreditItemDto> = emptyList()
)

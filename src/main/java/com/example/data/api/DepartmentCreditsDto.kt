/*
 * Groups one department's credits as a name, a count and a list of person credit items, each
 * defaulting when absent.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DepartmentCreditsDto(
    @Json(name = "name") val name: String = "",
    @Json(name = "count") val count: Int = 0,
    @Json(name = "items") val items: List<PersonCreditItemDto> = emptyList(),
)

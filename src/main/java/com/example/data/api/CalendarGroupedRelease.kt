/*
 * Groups releases under one date with a count and the items. Each field defaults to null when its
 * key is absent from the JSON.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalendarGroupedRelease(
    @Json(name = "date_str") val dateStr: String? = null,
    @Json(name = "formatted_date") val formattedDate: String? = null,
    @Json(name = "count") val count: Int? = null,
    @Json(name = "items") val items: List<CalendarItemDto>? = null
)

/*
 * Holds one entry of the date strip. Every property defaults to null, so any missing key still
 * parses.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalendarDateStripItem(
    @Json(name = "date_str") val dateStr: String? = null,
    @Json(name = "day_name") val dayName: String? = null,
    @Json(name = "day_num") val dayNum: Int? = null,
    @Json(name = "is_active") val isActive: Boolean? = null
)

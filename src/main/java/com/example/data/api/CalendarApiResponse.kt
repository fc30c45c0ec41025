/*
 * Moshi model of a calendar page response, mapping its snake_case JSON keys to camelCase
 * properties. Every property is nullable and defaults to null, so a key missing from the JSON
 * decodes to null instead of failing.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true has Moshi's code generator build this class's adapter at compile time
 * instead of using reflection.
 */
@JsonClass(generateAdapter = true)
data class CalendarApiResponse(
    @Json(name = "active_date") val activeDate: String? = null,
    @Json(name = "has_active_releases") val hasActiveReleases: Boolean? = null,
    @Json(name = "prev_date") val prevDate: String? = null,
    @Json(name = "next_date") val nextDate: String? = null,
    @Json(name = "category") val category: String? = null,
    @Json(name = "date_strip") val dateStrip: List<CalendarDateStripItem>? = null,
    @Json(name = "grouped_releases") val groupedReleases: List<CalendarGroupedRelease>? = null,
    @Json(name = "last_date") val lastDate: String? = null,
    @Json(name = "cursor") val cursor: String? = null,
    @Json(name = "next_url") val nextUrl: String? = null,
    @Json(name = "has_more") val hasMore: Boolean? = null
)

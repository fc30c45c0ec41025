/*
 * Holds one calendar entry as read from JSON, mapping snake_case keys such as type_label and
 * is_episode to properties. Every property is nullable and defaults to null, so any key may be
 * missing.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalendarItemDto(
    @Json(name = "type") val type: String? = null,
    @Json(name = "type_label") val typeLabel: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "sub_title") val subTitle: String? = null,
    @Json(name = "image_url") val imageUrl: String? = null,
    @Json(name = "rating") val rating: Double? = null,
    @Json(name = "time") val time: String? = null,
    @Json(name = "genres") val genres: List<String>? = null,
    @Json(name = "url") val url: String? = null,
    @Json(name = "is_episode") val isEpisode: Boolean? = null,
)

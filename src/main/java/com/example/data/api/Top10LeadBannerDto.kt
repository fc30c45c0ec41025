/*
 * Maps a JSON object with five optional string keys, two of them snake_case, to properties that
 * are null when absent.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Top10LeadBannerDto(
    @Json(name = "title") val title: String? = null,
    @Json(name = "slug") val slug: String? = null,
    @Json(name = "channel") val channel: String? = null,
    @Json(name = "image_url") val imageUrl: String? = null,
    @Json(name = "detail_url") val detailUrl: String? = null
)

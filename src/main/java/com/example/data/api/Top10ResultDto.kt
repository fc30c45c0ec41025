/*
 * Holds one top-10 result entry. Every property has a default, so Moshi's generated adapter can
 * build an instance from JSON that lacks any key, and @Json maps keys such as channel_name and
 * slider_items.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Top10ResultDto(
    @Json(name = "id") val id: Long = 0L,
    @Json(name = "title") val title: String = "",
    @Json(name = "slug") val slug: String = "",
    @Json(name = "videoid") val videoid: String? = null,
    @Json(name = "video") val video: String? = null,
    @Json(name = "channel_name") val channelName: String? = null,
    @Json(name = "created") val created: String? = null,
    @Json(name = "lead_banner") val leadBanner: Top10LeadBannerDto? = null,
    @Json(name = "slider_items") val sliderItems: List<Top10SliderItemDto> = emptyList(),
)

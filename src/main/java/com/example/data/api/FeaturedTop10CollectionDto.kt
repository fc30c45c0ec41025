/*
 * Data holder whose properties map to JSON keys through @Json; every property has a default used
 * when its key is missing, and videoid, video, thumbnail and channel also accept null.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeaturedTop10CollectionDto(
    @Json(name = "id") val id: Long = 0L,
    @Json(name = "title") val title: String = "",
    @Json(name = "slug") val slug: String = "",
    @Json(name = "videoid") val videoid: String? = null,
    @Json(name = "video") val video: String? = null,
    @Json(name = "thumbnail") val thumbnail: String? = null,
    @Json(name = "channel") val channel: Top10ChannelDto? = null,
    @Json(name = "tags") val tags: List<String> = emptyList(),
    @Json(name = "items") val items: List<Top10ItemDto> = emptyList()
)

package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Absent keys take these defaults. id, title, slug, tags and items reject an explicit JSON null.
 */
@JsonClass(generateAdapter = true)
data class Top10DetailCollectionDto(
    @Json(name = "id") val id: Long = 0L,
    @Json(name = "title") val title: String = "",
    @Json(name = "slug") val slug: String = "",
    @Json(name = "videoid") val videoid: String? = null,
    @Json(name = "video") val video: String? = null,
    @Json(name = "thumbnail") val thumbnail: String? = null,
    @Json(name = "channel") val channel: Top10DetailChannelDto? = null,
    @Json(name = "tags") val tags: List<String> = emptyList(),
    @Json(name = "items") val items: List<Top10DetailItemDto> = emptyList()
)

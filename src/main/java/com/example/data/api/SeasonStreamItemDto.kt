/*
 * Describes one playable stream of a season: its server, quality, optional size, languages and
 * URL. Each property has a default, so any key may be missing from the JSON.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SeasonStreamItemDto(
    @Json(name = "id") val id: Long = 0,
    @Json(name = "server_id") val serverId: Long? = null,
    @Json(name = "server_name") val serverName: String = "",
    @Json(name = "quality") val quality: String = "",
    @Json(name = "size") val size: String? = null,
    @Json(name = "languages") val languages: List<String> = emptyList(),
    @Json(name = "stream_url") val streamUrl: String = ""
)

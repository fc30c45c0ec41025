/*
 * Models one stream entry read from JSON: each property binds a snake_case key to a Kotlin name,
 * and all sixteen have defaults, so a key absent from the JSON still yields a complete object.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true makes Moshi use StreamItemDtoJsonAdapter for this class; that adapter
 * rejects an explicit JSON null for non-null properties such as title or languages.
 */
@JsonClass(generateAdapter = true)
data class StreamItemDto(
    @Json(name = "id")                     val id: Long = 0L,
    @Json(name = "title")                  val title: String = "",
    @Json(name = "file_url")               val fileUrl: String? = null,
    @Json(name = "server_id")              val serverId: Long? = null,
    @Json(name = "server_name")            val serverName: String = "",
    @Json(name = "quality_id")             val qualityId: Long? = null,
    @Json(name = "quality_name")           val qualityName: String = "",
    @Json(name = "size")                   val size: String = "",
    @Json(name = "rpm")                    val rpm: String? = null,
    @Json(name = "preview")                val preview: String? = null,
    @Json(name = "get_slug")               val getSlug: String? = null,
    @Json(name = "visits")                 val visits: Int? = null,
    @Json(name = "languages")              val languages: List<String> = emptyList(),
    @Json(name = "direct_download_url")    val directDownloadUrl: String? = null,
    @Json(name = "short_url")              val shortUrl: String? = null,
    @Json(name = "watch_url")              val watchUrl: String = ""
)

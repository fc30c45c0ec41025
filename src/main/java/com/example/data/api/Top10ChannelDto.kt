/*
 * Holds a Top 10 channel as Moshi reads it from JSON; every field is optional and defaults to null
 * when its key is absent.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Top10ChannelDto(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "slug") val slug: String? = null,
    @Json(name = "channel") val channel: String? = null,
    @Json(name = "logo") val logo: String? = null
)

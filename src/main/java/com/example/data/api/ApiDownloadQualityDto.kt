/*
 * Describes a download quality option read from JSON: an optional id plus a name and slug that
 * default to empty.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiDownloadQualityDto(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "name") val name: String = "",
    @Json(name = "slug") val slug: String = ""
)

/*
 * Models the detail response as an optional collection plus the next collection's slug, each null
 * when missing.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Top10DetailResponse(
    @param:Json(name = "collection") val collection: Top10DetailCollectionDto? = null,
    @param:Json(name = "next_collection_slug") val nextCollectionSlug: String? = null,
)

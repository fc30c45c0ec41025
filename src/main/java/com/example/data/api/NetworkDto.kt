/*
 * Declares the network record that Moshi maps from JSON, binding each property to its snake_case
 * key and giving it a default for when that key is absent.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NetworkDto(
    @Json(name = "id") val id: Int = 0,
    @Json(name = "tmdb_id") val tmdbId: Int? = null,
    @Json(name = "name") val name: String = "",
    @Json(name = "slug") val slug: String = "",
    @Json(name = "logo") val logo: String? = null,
    @Json(name = "logo_path") val logoPath: String? = null,
    @Json(name = "headquarters") val headquarters: String? = null,
    @Json(name = "homepage") val homepage: String? = null,
    @Json(name = "origin_country") val originCountry: String? = null
)

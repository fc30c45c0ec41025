/*
 * Declares the JSON shape of a network record for Moshi's generated adapter: each @Json name maps
 * a snake_case key to its property, and a key absent from the input leaves the declared default.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NetworkItemDto(
  @Json(name = "id")
  val id: Long = 0,
  @Json(name = "tmdb_id")
  val tmdbId: Long? = null,
  @Json(name = "name")
  val name: String = "",
  @Json(name = "slug")
  val slug: String = "",
  @Json(name = "logo")
  val logo: String? = null,
  @Json(name = "logo_path")
  val logoPath: String? = null,
  @Json(name = "headquarters")
  val headquarters: String? = null,
  @Json(name = "homepage")
  val homepage: String? = null,
  @Json(name = "origin_country")
  val originCountry: String? = null
)

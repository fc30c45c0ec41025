/*
 * Holds site settings and app update details decoded from one JSON object, with each property tied
 * to its snake_case key through its @Json name. Every property is nullable and defaults to null,
 * so any key may be missing or null without failing the decode.
 */
package com.example.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true pairs this class with SiteConfigResponseJsonAdapter, which Moshi finds by
 * taking the class name and adding JsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class SiteConfigResponse(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "tagline") val tagline: String? = null,
    @Json(name = "link") val link: String? = null,
    @Json(name = "about_us") val aboutUs: String? = null,
    @Json(name = "meta_description") val metaDescription: String? = null,
    @Json(name = "keywords") val keywords: String? = null,
    @Json(name = "favicon") val favicon: String? = null,
    @Json(name = "logo") val logo: String? = null,
    @Json(name = "poster") val poster: String? = null,
    @Json(name = "dl") val dl: Boolean? = null,
    @Json(name = "watch") val watch: Boolean? = null,
    @Json(name = "app_version_code") val appVersionCode: Int? = null,
    @Json(name = "app_version_name") val appVersionName: String? = null,
    @Json(name = "apk_download_url") val apkDownloadUrl: String? = null,
    @Json(name = "release_notes") val releaseNotes: String? = null,
    @Json(name = "is_force_update") val isForceUpdate: Boolean? = null
)

/*
 * Immutable network record; originCountry defaults to "US", while tmdbId, headquarters and
 * homepage default to null.
 */
package com.example.data.model

data class Network(
    val id: String,
    val slug: String,
    val name: String,
    val logoPath: String,
    val originCountry: String = "US",
    val tmdbId: Long? = null,
    val headquarters: String? = null,
    val homepage: String? = null
)

/*
 * Immutable value for one cast credit: name, character played, profile path and an optional tmdbId
 * that defaults to null.
 */
package com.example.data.model

data class CastMember(
    val id: String,
    val name: String,
    val character: String,
    val profilePath: String,
    val tmdbId: String? = null
)

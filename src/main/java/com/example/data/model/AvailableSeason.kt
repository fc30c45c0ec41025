/*
 * Immutable value for one season: id, season number, display name and an optional air date that
 * defaults to null.
 */
package com.example.data.model

data class AvailableSeason(
    val id: Long,
    val seasonNumber: Int,
    val name: String,
    val airDate: String? = null
)

/*
 * Holds one person's profile and credits as an immutable value, with crew credits grouped under
 * string keys beside a separate acting list.
 */
package com.example.data.model

/**
 * Only id, tmdbId and name are required; every other field has a default, and deathday is the only
 * nullable one.
 */
data class Person(
    val id: String,
    val tmdbId: String,
    val name: String,
    val originalName: String = "",
    val knownForDepartment: String = "Acting",
    val birthday: String = "",
    val deathday: String? = null,
    val placeOfBirth: String = "",
    val popularity: Double = 0.0,
    val gender: Int = 2,
    val genderLabel: String = "Male",
    val biography: String = "",
    val profilePath: String = "",
    val totalCredits: Int = 0,
    val actingCredits: List<CreditItem> = emptyList(),
    val categorizedCrew: Map<String, List<CreditItem>> = emptyMap()
)

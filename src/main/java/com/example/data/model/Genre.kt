/*
 * Identifies one genre by id, name and slug, with an icon name defaulting to "tags".
 */
package com.example.data.model

data class Genre(
    val id: String,
    val name: String,
    val slug: String,
    val iconName: String = "tags"
)

/*
 * Holds one movie's catalogue data as an immutable value, where only id, slug, title, year and
 * rating must be passed and every other field has a default. Lists group the genres, cast,
 * download links, streaming servers and reviews.
 */
package com.example.data.model

/**
 * Generated equals compares every field, lists included, so two movies sharing an id but differing
 * in reviews are unequal.
 */
data class Movie(
    val id: String,
    val slug: String,
    val title: String,
    val year: Int,
    val rating: Double,
    val voteCount: Int = 100,
    val runtime: String = "120m",
    val overview: String = "",
    val posterPath: String = "",
    val backdropPath: String = "",
    val genres: List<Genre> = emptyList(),
    val dubbedLanguages: List<String> = listOf("English", "Hindi"),
    val cast: List<CastMember> = emptyList(),
    val downloadLinks: List<DownloadLink> = emptyList(),
    val streamingServers: List<StreamingServer> = emptyList(),
    val reviews: List<Review> = emptyList(),
    val isFeatured: Boolean = false,
    val networkId: String? = null,
    val keywords: List<String> = emptyList(),
    val hasWatch: Boolean = true,
    val hasDownload: Boolean = true,
    val numericId: Long? = null
)

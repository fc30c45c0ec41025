/*
 * Groups collection items under a title and banner, with channel, video id and tags defaulted.
 */
package com.example.data.model

data class TopCollection(
    val id: String,
    val slug: String,
    val title: String,
    val channel: String = "Curated",
    val youtubeVideoId: String = "",
    val bannerThumbnail: String,
    val items: List<CollectionItem>,
    val tags: List<String> = listOf("Top10", "Masterpiece", "Trending")
)

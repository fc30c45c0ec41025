/*
 * Describes one episode and its watch and download sources; both source lists default to empty
 * while the availability flags and isReleased default to true.
 */
package com.example.data.model

data class Episode(
    val id: String,
    val episodeNumber: Int,
    val name: String,
    val runtime: Int,
    val stillPath: String,
    val overview: String,
    val downloadLinks: List<DownloadLink> = emptyList(),
    val streamingServers: List<StreamingServer> = emptyList(),
    val hasWatchLinks: Boolean = true,
    val hasDownloadLinks: Boolean = true,
    val airDate: String? = null,
    val isReleased: Boolean = true
)

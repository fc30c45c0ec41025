/*
 * Holds one stream source's name, quality, languages and stream address.
 */
package com.example.data.model

data class StreamingServer(
    val id: String,
    val name: String,
    val quality: String,
    val languages: List<String>,
    val streamUrl: String,
    val size: String = "1080p FHD"
)

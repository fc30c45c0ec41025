/*
 * Holds one download option: its server, quality, size, languages and URL, plus an optional title.
 */
package com.example.data.model

data class DownloadLink(
    val id: String,
    val serverName: String,
    val quality: String,
    val size: String,
    val languages: List<String>,
    val downloadUrl: String,
    val title: String = ""
)

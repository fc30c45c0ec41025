/*
 * Holds one download option's display fields; directUrl defaults to empty when omitted.
 */
package com.example.ui.screens

data class DownloadItem(
    val id: String,
    val serverName: String,
    val quality: String,
    val fileSize: String,
    val format: String,
    val audio: String,
    val speedBadge: String,
    val directUrl: String = ""
)

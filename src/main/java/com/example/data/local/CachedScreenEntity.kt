/*
 * Row of cached_screens keyed by screenKey; updatedAt defaults to creation time in epoch
 * milliseconds.
 */
package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cached_screens")
data class CachedScreenEntity(
    @PrimaryKey val screenKey: String,
    val jsonPayload: String,
    val etag: String? = null,
    val updatedAt: Long = System.currentTimeMillis()
)

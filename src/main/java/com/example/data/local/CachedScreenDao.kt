/*
 * Stores a screen's cached JSON under its key, replacing any earlier row with the same key, and
 * looks one up, giving null when none exists.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CachedScreenDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdate(entity: CachedScreenEntity)

    @Query("SELECT * FROM cached_screens WHERE screenKey = :screenKey LIMIT 1")
    suspend fun getCachedScreen(screenKey: String): CachedScreenEntity?
}

/*
 * Declares the season cache operations, each read and write offered in a Flow or suspend form and
 * a blocking form; reads filter by genre slug, and writes replace conflicting rows.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SeasonDao {
    /**
     * Passing "all" matches every row whatever its genreSlug.
     */
    @Query("SELECT * FROM cached_seasons WHERE genreSlug = :genre OR :genre = 'all'")
    fun getSeasonsByGenreFlow(genre: String): Flow<List<SeasonEntity>>

    @Query("SELECT * FROM cached_seasons WHERE genreSlug = :genre OR :genre = 'all'")
    fun getSeasonsByGenreBlocking(genre: String): List<SeasonEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateSeasons(entities: List<SeasonEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdateSeasonsBlocking(entities: List<SeasonEntity>)
}

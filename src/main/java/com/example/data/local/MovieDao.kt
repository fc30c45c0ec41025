/*
 * Replaces movie rows by id in bulk and reads them by genre, either as a Flow that emits again
 * after writes or as a plain list returned directly.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface MovieDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateMovies(entities: List<MovieEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdateMoviesBlocking(entities: List<MovieEntity>)

    /**
     * Passing 'all' makes the second test true for every row, so the whole table is returned.
     */
    @Query("SELECT * FROM cached_movies WHERE genreSlug = :genre OR :genre = 'all'")
    fun getMoviesByGenreFlow(genre: String): Flow<List<MovieEntity>>

    @Query("SELECT * FROM cached_movies WHERE genreSlug = :genre OR :genre = 'all'")
    fun getMoviesByGenreBlocking(genre: String): List<MovieEntity>
}

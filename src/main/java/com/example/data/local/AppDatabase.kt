/*
 * Declares the Room database over three cache tables and hands out one shared instance, built on
 * the application context so no Activity is held.
 */
package com.example.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [CachedScreenEntity::class, MovieEntity::class, SeasonEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun cachedScreenDao(): CachedScreenDao
    abstract fun movieDao(): MovieDao
    abstract fun seasonDao(): SeasonDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // A second check inside the lock stops two threads that both saw null from each
                // building a database; @Volatile makes the stored instance visible to them.
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "cinelix_database"
                )
                .fallbackToDestructiveMigration()
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}

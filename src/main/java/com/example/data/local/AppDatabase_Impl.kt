/*
 * Implements AppDatabase for Room: it creates, drops and checks the cached_screens, cached_movies
 * and cached_seasons tables and hands out one DAO of each kind. Room gets its open-time hooks from
 * createOpenDelegate, where onValidateSchema compares the tables on disk with the expected shapes
 * and reports an Expected/Found message on the first mismatch. The same three table names appear
 * in the schema SQL, the invalidation tracker and clearAllTables, so renaming or adding a table
 * means changing each of those places. DAO objects are built lazily once and all share this
 * database.
 */
package com.example.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "REDUNDANT_PROJECTION",
    "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO is built on first use and then reused, so every call to cachedScreenDao() returns the
   * same object bound to this database.
   */
  private val _cachedScreenDao: Lazy<CachedScreenDao> = lazy {
    CachedScreenDao_Impl(this)
  }

  private val _movieDao: Lazy<MovieDao> = lazy {
    MovieDao_Impl(this)
  }

  private val _seasonDao: Lazy<SeasonDao> = lazy {
    SeasonDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "66cf15a83f69dd6d104091139809dc61", "8248d15661b533e4cb56a02259a0f66f") {
      // Each CREATE uses IF NOT EXISTS, so running it on a file that already holds a table leaves
      // that table untouched; in cached_screens only etag may be null, matching
      // CachedScreenEntity.
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_screens` (`screenKey` TEXT NOT NULL, `jsonPayload` TEXT NOT NULL, `etag` TEXT, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`screenKey`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_movies` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `slug` TEXT NOT NULL, `year` INTEGER NOT NULL, `rating` REAL NOT NULL, `voteCount` INTEGER NOT NULL, `runtime` TEXT NOT NULL, `overview` TEXT NOT NULL, `posterPath` TEXT NOT NULL, `backdropPath` TEXT NOT NULL, `genresJson` TEXT NOT NULL, `genreSlug` TEXT NOT NULL, `dubbedLanguages` TEXT NOT NULL, `hasWatch` INTEGER NOT NULL, `hasDownload` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_seasons` (`id` TEXT NOT NULL, `seriesId` TEXT NOT NULL, `seriesTitle` TEXT NOT NULL, `seriesSlug` TEXT NOT NULL, `seasonNumber` INTEGER NOT NULL, `name` TEXT NOT NULL, `year` INTEGER NOT NULL, `rating` REAL NOT NULL, `overview` TEXT NOT NULL, `posterPath` TEXT NOT NULL, `backdropPath` TEXT NOT NULL, `genresJson` TEXT NOT NULL, `genreSlug` TEXT NOT NULL, `dubbedLanguages` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Records the first string given to the delegate in a fixed row of room_master_table;
        // INSERT OR REPLACE keeps that table at one row however often it runs.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '66cf15a83f69dd6d104091139809dc61')")
      }

      // Removes only the three entity tables; room_master_table is not dropped here.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `cached_screens`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_movies`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_seasons`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Sets up change tracking on each opened connection so observable queries, such as
      // MovieDao's Flow, can re-run after writes.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Clears FTS sync triggers before migrating; none of these tables is an FTS table.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the three tables in order and returns at the first mismatch, so a message names
      // only one table even if several differ; success needs all three to equal their expected
      // TableInfo.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsCachedScreens: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, SQL type, not-null flag, position in the primary key (1 for
        // the sole key column, 0 otherwise), default value and origin.
        _columnsCachedScreens.put("screenKey", TableInfo.Column("screenKey", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedScreens.put("jsonPayload", TableInfo.Column("jsonPayload", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // etag is the one column here with the not-null flag false; a NOT NULL etag on disk would
        // fail the comparison.
        _columnsCachedScreens.put("etag", TableInfo.Column("etag", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedScreens.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // None of the three tables declares foreign keys or indices.
        val _foreignKeysCachedScreens: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedScreens: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedScreens: TableInfo = TableInfo("cached_screens", _columnsCachedScreens,
            _foreignKeysCachedScreens, _indicesCachedScreens)
        // read() inspects the table as it actually exists on the connection, so a hand-altered or
        // older file is caught here rather than at query time.
        val _existingCachedScreens: TableInfo = read(connection, "cached_screens")
        // Equality compares table name, columns and keys; for example, a live cached_screens whose
        // updatedAt is TEXT instead of INTEGER gives false, and the message prints both shapes.
        if (!_infoCachedScreens.equals(_existingCachedScreens)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_screens(com.example.data.local.CachedScreenEntity).
              | Expected:
              |""".trimMargin() + _infoCachedScreens + """
              |
              | Found:
              |""".trimMargin() + _existingCachedScreens)
        }
        // cached_movies expects fifteen columns with id as the only key column and every column
        // NOT NULL; hasWatch and hasDownload are INTEGER columns.
        val _columnsCachedMovies: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedMovies.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedMovies.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedMovies.put("slug", TableInfo.Column("slug", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedMovies.put("year", TableInfo.Column("year", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedMovies.put("rating", TableInfo.Column("rating", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedMovies.put("voteCount", TableInfo.Column("voteCount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedMovies.put("runtime", TableInfo.Column("runtime", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedMovies.put("overview", TableInfo.Column("overview", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedMovies.put("posterPath", TableInfo.Column("posterPath", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedMovies.put("backdropPath", TableInfo.Column("backdropPath", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedMovies.put("genresJson", TableInfo.Column("genresJson", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedMovies.put("genreSlug", TableInfo.Column("genreSlug", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedMovies.put("dubbedLanguages", TableInfo.Column("dubbedLanguages", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedMovies.put("hasWatch", TableInfo.Column("hasWatch", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedMovies.put("hasDownload", TableInfo.Column("hasDownload", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedMovies: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedMovies: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedMovies: TableInfo = TableInfo("cached_movies", _columnsCachedMovies,
            _foreignKeysCachedMovies, _indicesCachedMovies)
        val _existingCachedMovies: TableInfo = read(connection, "cached_movies")
        if (!_infoCachedMovies.equals(_existingCachedMovies)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_movies(com.example.data.local.MovieEntity).
              | Expected:
              |""".trimMargin() + _infoCachedMovies + """
              |
              | Found:
              |""".trimMargin() + _existingCachedMovies)
        }
        // cached_seasons expects fourteen NOT NULL columns keyed by id; seriesId, seriesTitle and
        // seriesSlug sit in each season row, and no foreign key links seriesId to another table.
        val _columnsCachedSeasons: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedSeasons.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedSeasons.put("seriesId", TableInfo.Column("seriesId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedSeasons.put("seriesTitle", TableInfo.Column("seriesTitle", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedSeasons.put("seriesSlug", TableInfo.Column("seriesSlug", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedSeasons.put("seasonNumber", TableInfo.Column("seasonNumber", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedSeasons.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedSeasons.put("year", TableInfo.Column("year", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedSeasons.put("rating", TableInfo.Column("rating", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedSeasons.put("overview", TableInfo.Column("overview", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedSeasons.put("posterPath", TableInfo.Column("posterPath", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedSeasons.put("backdropPath", TableInfo.Column("backdropPath", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedSeasons.put("genresJson", TableInfo.Column("genresJson", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedSeasons.put("genreSlug", TableInfo.Column("genreSlug", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedSeasons.put("dubbedLanguages", TableInfo.Column("dubbedLanguages", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedSeasons: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedSeasons: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedSeasons: TableInfo = TableInfo("cached_seasons", _columnsCachedSeasons,
            _foreignKeysCachedSeasons, _indicesCachedSeasons)
        val _existingCachedSeasons: TableInfo = read(connection, "cached_seasons")
        if (!_infoCachedSeasons.equals(_existingCachedSeasons)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cached_seasons(com.example.data.local.SeasonEntity).
              | Expected:
              |""".trimMargin() + _infoCachedSeasons + """
              |
              | Found:
              |""".trimMargin() + _existingCachedSeasons)
        }
        // Reached only when all three tables matched.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Registers the three tables for change notifications; no shadow tables or views are involved,
   * so both maps stay empty.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "cached_screens",
        "cached_movies", "cached_seasons")
  }

  /**
   * Deletes every row from the three tables while keeping their definitions; none of them has
   * foreign keys, which the first argument reflects.
   */
  public override fun clearAllTables() {
    super.performClear(false, "cached_screens", "cached_movies", "cached_seasons")
  }

  /**
   * Lets Room confirm that every type converter a DAO needs was supplied; CachedScreenDao_Impl
   * reports none.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<out Any>, List<KClass<out
      Any>>> {
    val _typeConvertersMap: MutableMap<KClass<out Any>, List<KClass<out Any>>> = mutableMapOf()
    _typeConvertersMap.put(CachedScreenDao::class, CachedScreenDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MovieDao::class, MovieDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SeasonDao::class, SeasonDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migrations are declared, so a version change has no path except the destructive
   * fallback set in AppDatabase, which drops and rebuilds these cache tables.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * lazy's default locking means concurrent first calls on different threads still share one DAO
   * instance.
   */
  public override fun cachedScreenDao(): CachedScreenDao = _cachedScreenDao.value

  public override fun movieDao(): MovieDao = _movieDao.value

  public override fun seasonDao(): SeasonDao = _seasonDao.value
}

/*
 * Implements MovieDao on Room for the cached_movies table, with one write path and two read paths
 * over the same fifteen columns. Both insert methods share one insert adapter built in init and
 * run it inside a write transaction, one suspending and one blocking. Both readers run the same
 * genre query, either as a Flow that re-runs when the table changes or as a one-shot blocking
 * call. Both decode rows by column name in the order the adapter binds them. Booleans are stored
 * as integers 1 and 0 in both directions.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class MovieDao_Impl(
  __db: RoomDatabase,
) : MovieDao {
  /**
   * Database handle that every method passes to Room's performSuspending, performBlocking and
   * createFlow helpers; it is assigned once in init.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by both insert methods; it holds the insert SQL and the per-row
   * binding.
   */
  private val __insertAdapterOfMovieEntity: EntityInsertAdapter<MovieEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfMovieEntity = object : EntityInsertAdapter<MovieEntity>() {
      // INSERT OR REPLACE deletes and rewrites a row whose id already exists, so caching the same
      // movie again overwrites it instead of failing on the primary key.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cached_movies` (`id`,`title`,`slug`,`year`,`rating`,`voteCount`,`runtime`,`overview`,`posterPath`,`backdropPath`,`genresJson`,`genreSlug`,`dubbedLanguages`,`hasWatch`,`hasDownload`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder positions 1 to 15 must match the column order in createQuery exactly, so
      // adding a column to MovieEntity means changing both lists together.
      protected override fun bind(statement: SQLiteStatement, entity: MovieEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.slug)
        statement.bindLong(4, entity.year.toLong())
        statement.bindDouble(5, entity.rating)
        statement.bindLong(6, entity.voteCount.toLong())
        statement.bindText(7, entity.runtime)
        statement.bindText(8, entity.overview)
        statement.bindText(9, entity.posterPath)
        statement.bindText(10, entity.backdropPath)
        statement.bindText(11, entity.genresJson)
        statement.bindText(12, entity.genreSlug)
        statement.bindText(13, entity.dubbedLanguages)
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the readers turn any
        // nonzero value back into true.
        val _tmp: Int = if (entity.hasWatch) 1 else 0
        statement.bindLong(14, _tmp.toLong())
        val _tmp_1: Int = if (entity.hasDownload) 1 else 0
        statement.bindLong(15, _tmp_1.toLong())
      }
    }
  }

  /**
   * Called with read-only false and in-transaction true, so the whole list is written in one
   * transaction and a failure partway leaves no row of the batch behind.
   */
  public override suspend fun insertOrUpdateMovies(entities: List<MovieEntity>): Unit {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfMovieEntity.insert(_connection, entities)
    }
  }

  /**
   * Does the same transactional insert as insertOrUpdateMovies, but the calling thread waits until
   * it finishes instead of suspending.
   */
  public override fun insertOrUpdateMoviesBlocking(entities: List<MovieEntity>) {
    return performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfMovieEntity.insert(_connection, entities)
    }
  }

  public override fun getMoviesByGenreFlow(genre: String): Flow<List<MovieEntity>> {
    // genre is bound to both placeholders: genre "action" matches only rows whose genreSlug is
    // "action", while genre "all" makes the second test true for every row and returns the whole
    // table.
    val _sql: String = "SELECT * FROM cached_movies WHERE genreSlug = ? OR ? = 'all'"
    // Because the flow observes cached_movies, each insert or replace through this DAO makes it
    // re-run the query and emit a new list.
    return createFlow(__db, false, arrayOf("cached_movies")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the prepared statement even when binding, column lookup or row
      // decoding throws.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, genre)
        _argIndex = 2
        _stmt.bindText(_argIndex, genre)
        // Column positions are looked up by name once, before the row loop; a missing column
        // throws instead of letting a field be read from the wrong position.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfSlug: Int = getColumnIndexOrThrow(_stmt, "slug")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfVoteCount: Int = getColumnIndexOrThrow(_stmt, "voteCount")
        val _columnIndexOfRuntime: Int = getColumnIndexOrThrow(_stmt, "runtime")
        val _columnIndexOfOverview: Int = getColumnIndexOrThrow(_stmt, "overview")
        val _columnIndexOfPosterPath: Int = getColumnIndexOrThrow(_stmt, "posterPath")
        val _columnIndexOfBackdropPath: Int = getColumnIndexOrThrow(_stmt, "backdropPath")
        val _columnIndexOfGenresJson: Int = getColumnIndexOrThrow(_stmt, "genresJson")
        val _columnIndexOfGenreSlug: Int = getColumnIndexOrThrow(_stmt, "genreSlug")
        val _columnIndexOfDubbedLanguages: Int = getColumnIndexOrThrow(_stmt, "dubbedLanguages")
        val _columnIndexOfHasWatch: Int = getColumnIndexOrThrow(_stmt, "hasWatch")
        val _columnIndexOfHasDownload: Int = getColumnIndexOrThrow(_stmt, "hasDownload")
        val _result: MutableList<MovieEntity> = mutableListOf()
        // step() advances one row and returns false after the last one, so a query with no matches
        // yields an empty list, never null.
        while (_stmt.step()) {
          val _item: MovieEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpSlug: String
          _tmpSlug = _stmt.getText(_columnIndexOfSlug)
          val _tmpYear: Int
          // The value is read as a 64-bit integer and narrowed to Int, matching the Int that the
          // adapter bound.
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpRating: Double
          _tmpRating = _stmt.getDouble(_columnIndexOfRating)
          val _tmpVoteCount: Int
          _tmpVoteCount = _stmt.getLong(_columnIndexOfVoteCount).toInt()
          val _tmpRuntime: String
          _tmpRuntime = _stmt.getText(_columnIndexOfRuntime)
          val _tmpOverview: String
          _tmpOverview = _stmt.getText(_columnIndexOfOverview)
          val _tmpPosterPath: String
          _tmpPosterPath = _stmt.getText(_columnIndexOfPosterPath)
          val _tmpBackdropPath: String
          _tmpBackdropPath = _stmt.getText(_columnIndexOfBackdropPath)
          val _tmpGenresJson: String
          _tmpGenresJson = _stmt.getText(_columnIndexOfGenresJson)
          val _tmpGenreSlug: String
          _tmpGenreSlug = _stmt.getText(_columnIndexOfGenreSlug)
          val _tmpDubbedLanguages: String
          _tmpDubbedLanguages = _stmt.getText(_columnIndexOfDubbedLanguages)
          val _tmpHasWatch: Boolean
          val _tmp: Int
          // Any nonzero stored value reads as true, which reverses the 1 or 0 that bind writes.
          _tmp = _stmt.getLong(_columnIndexOfHasWatch).toInt()
          _tmpHasWatch = _tmp != 0
          val _tmpHasDownload: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfHasDownload).toInt()
          _tmpHasDownload = _tmp_1 != 0
          // Arguments are positional and must follow the order of MovieEntity's constructor
          // parameters.
          _item = MovieEntity(_tmpId,_tmpTitle,_tmpSlug,_tmpYear,_tmpRating,_tmpVoteCount,_tmpRuntime,_tmpOverview,_tmpPosterPath,_tmpBackdropPath,_tmpGenresJson,_tmpGenreSlug,_tmpDubbedLanguages,_tmpHasWatch,_tmpHasDownload)
          _result.add(_item)
        }
        // As the last expression of the try block, this list is what the flow emits for this run
        // of the query.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot counterpart of getMoviesByGenreFlow with the same filter and row decoding; it runs
   * read-only and outside a transaction while the caller's thread waits for the list.
   */
  public override fun getMoviesByGenreBlocking(genre: String): List<MovieEntity> {
    val _sql: String = "SELECT * FROM cached_movies WHERE genreSlug = ? OR ? = 'all'"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, genre)
        _argIndex = 2
        _stmt.bindText(_argIndex, genre)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfSlug: Int = getColumnIndexOrThrow(_stmt, "slug")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfVoteCount: Int = getColumnIndexOrThrow(_stmt, "voteCount")
        val _columnIndexOfRuntime: Int = getColumnIndexOrThrow(_stmt, "runtime")
        val _columnIndexOfOverview: Int = getColumnIndexOrThrow(_stmt, "overview")
        val _columnIndexOfPosterPath: Int = getColumnIndexOrThrow(_stmt, "posterPath")
        val _columnIndexOfBackdropPath: Int = getColumnIndexOrThrow(_stmt, "backdropPath")
        val _columnIndexOfGenresJson: Int = getColumnIndexOrThrow(_stmt, "genresJson")
        val _columnIndexOfGenreSlug: Int = getColumnIndexOrThrow(_stmt, "genreSlug")
        val _columnIndexOfDubbedLanguages: Int = getColumnIndexOrThrow(_stmt, "dubbedLanguages")
        val _columnIndexOfHasWatch: Int = getColumnIndexOrThrow(_stmt, "hasWatch")
        val _columnIndexOfHasDownload: Int = getColumnIndexOrThrow(_stmt, "hasDownload")
        val _result: MutableList<MovieEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MovieEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpSlug: String
          _tmpSlug = _stmt.getText(_columnIndexOfSlug)
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpRating: Double
          _tmpRating = _stmt.getDouble(_columnIndexOfRating)
          val _tmpVoteCount: Int
          _tmpVoteCount = _stmt.getLong(_columnIndexOfVoteCount).toInt()
          val _tmpRuntime: String
          _tmpRuntime = _stmt.getText(_columnIndexOfRuntime)
          val _tmpOverview: String
          _tmpOverview = _stmt.getText(_columnIndexOfOverview)
          val _tmpPosterPath: String
          _tmpPosterPath = _stmt.getText(_columnIndexOfPosterPath)
          val _tmpBackdropPath: String
          _tmpBackdropPath = _stmt.getText(_columnIndexOfBackdropPath)
          val _tmpGenresJson: String
          _tmpGenresJson = _stmt.getText(_columnIndexOfGenresJson)
          val _tmpGenreSlug: String
          _tmpGenreSlug = _stmt.getText(_columnIndexOfGenreSlug)
          val _tmpDubbedLanguages: String
          _tmpDubbedLanguages = _stmt.getText(_columnIndexOfDubbedLanguages)
          val _tmpHasWatch: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasWatch).toInt()
          _tmpHasWatch = _tmp != 0
          val _tmpHasDownload: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfHasDownload).toInt()
          _tmpHasDownload = _tmp_1 != 0
          _item = MovieEntity(_tmpId,_tmpTitle,_tmpSlug,_tmpYear,_tmpRating,_tmpVoteCount,_tmpRuntime,_tmpOverview,_tmpPosterPath,_tmpBackdropPath,_tmpGenresJson,_tmpGenreSlug,_tmpDubbedLanguages,_tmpHasWatch,_tmpHasDownload)
          _result.add(_item)
        }
        // Returned to the caller once the finally block has closed the statement.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every MovieEntity field binds directly as TEXT, INTEGER or
     * REAL, with no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

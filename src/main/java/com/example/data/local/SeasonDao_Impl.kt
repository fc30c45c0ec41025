/*
 * Implements the season DAO over Room's SQLite driver API. One insert adapter holds the INSERT OR
 * REPLACE statement and binds fourteen SeasonEntity fields by position, and both write methods
 * hand it a whole list inside a write transaction. Both reads run the same genre query, look up
 * each column index by name once, then step through the rows building one SeasonEntity per row.
 * Room re-runs the Flow read whenever the cached_seasons table changes, while the blocking read
 * runs once on the calling thread. Every prepared statement is closed in a finally block.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("ConvertSecondaryConstructorToPrimary", "UNCHECKED_CAST", "LocalVariableName")
public class SeasonDao_Impl(
  __db: RoomDatabase,
) : SeasonDao {
  /**
   * Database whose connections every method borrows; it is also the source of table invalidation
   * for the Flow query.
   */
  private val __db: RoomDatabase

  /**
   * Created once in init and reused by both write methods, so the SQL text and binding logic live
   * in one place.
   */
  private val __insertAdapterOfSeasonEntity: EntityInsertAdapter<SeasonEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfSeasonEntity = object : EntityInsertAdapter<SeasonEntity>() {
      // OR REPLACE means a row that conflicts on a key is deleted and rewritten, so re-inserting a
      // season overwrites it instead of failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cached_seasons` (`id`,`seriesId`,`seriesTitle`,`seriesSlug`,`seasonNumber`,`name`,`year`,`rating`,`overview`,`posterPath`,`backdropPath`,`genresJson`,`genreSlug`,`dubbedLanguages`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Positions are 1-based and must follow the column order in the INSERT text; reordering
      // either side silently stores values in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: SeasonEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.seriesId)
        statement.bindText(3, entity.seriesTitle)
        statement.bindText(4, entity.seriesSlug)
        // Int fields are widened to Long because integers are bound through bindLong; the reads
        // narrow them back with toInt.
        statement.bindLong(5, entity.seasonNumber.toLong())
        statement.bindText(6, entity.name)
        statement.bindLong(7, entity.year.toLong())
        statement.bindDouble(8, entity.rating)
        statement.bindText(9, entity.overview)
        statement.bindText(10, entity.posterPath)
        statement.bindText(11, entity.backdropPath)
        statement.bindText(12, entity.genresJson)
        statement.bindText(13, entity.genreSlug)
        statement.bindText(14, entity.dubbedLanguages)
      }
    }
  }

  /**
   * Runs the adapter on a writable connection inside one transaction, so a failure partway through
   * the list leaves none of the batch applied.
   */
  public override suspend fun insertOrUpdateSeasons(entities: List<SeasonEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSeasonEntity.insert(_connection, entities)
  }

  /**
   * Same batch write as insertOrUpdateSeasons, but it blocks the calling thread until the
   * transaction finishes.
   */
  public override fun insertOrUpdateSeasonsBlocking(entities: List<SeasonEntity>): Unit =
      performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfSeasonEntity.insert(_connection, entities)
  }

  public override fun getSeasonsByGenreFlow(genre: String): Flow<List<SeasonEntity>> {
    // The genre is bound twice: the first ? compares it to genreSlug and the second tests it
    // against 'all'; for example, "drama" keeps only drama rows, while "all" returns the whole
    // table.
    val _sql: String = "SELECT * FROM cached_seasons WHERE genreSlug = ? OR ? = 'all'"
    // Watches cached_seasons only, so Room re-runs this block and emits a fresh list after any
    // write to that table, including the inserts above.
    return createFlow(__db, false, arrayOf("cached_seasons")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // try/finally closes the statement even when a column lookup or a row read throws.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, genre)
        _argIndex = 2
        _stmt.bindText(_argIndex, genre)
        // Indices are resolved by name once before the loop; a missing column throws instead of
        // reading the wrong data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "seriesId")
        val _columnIndexOfSeriesTitle: Int = getColumnIndexOrThrow(_stmt, "seriesTitle")
        val _columnIndexOfSeriesSlug: Int = getColumnIndexOrThrow(_stmt, "seriesSlug")
        val _columnIndexOfSeasonNumber: Int = getColumnIndexOrThrow(_stmt, "seasonNumber")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfOverview: Int = getColumnIndexOrThrow(_stmt, "overview")
        val _columnIndexOfPosterPath: Int = getColumnIndexOrThrow(_stmt, "posterPath")
        val _columnIndexOfBackdropPath: Int = getColumnIndexOrThrow(_stmt, "backdropPath")
        val _columnIndexOfGenresJson: Int = getColumnIndexOrThrow(_stmt, "genresJson")
        val _columnIndexOfGenreSlug: Int = getColumnIndexOrThrow(_stmt, "genreSlug")
        val _columnIndexOfDubbedLanguages: Int = getColumnIndexOrThrow(_stmt, "dubbedLanguages")
        // When no rows match, the result is an empty list, never null.
        val _result: MutableList<SeasonEntity> = mutableListOf()
        // step() advances one row and returns false after the last one, which ends the loop.
        while (_stmt.step()) {
          val _item: SeasonEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSeriesId: String
          _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          val _tmpSeriesTitle: String
          _tmpSeriesTitle = _stmt.getText(_columnIndexOfSeriesTitle)
          val _tmpSeriesSlug: String
          _tmpSeriesSlug = _stmt.getText(_columnIndexOfSeriesSlug)
          val _tmpSeasonNumber: Int
          // Narrowed from Long; values written by the adapter came from Int, so they fit.
          _tmpSeasonNumber = _stmt.getLong(_columnIndexOfSeasonNumber).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpRating: Double
          _tmpRating = _stmt.getDouble(_columnIndexOfRating)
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
          // Arguments are positional and must match the SeasonEntity constructor order.
          _item = SeasonEntity(_tmpId,_tmpSeriesId,_tmpSeriesTitle,_tmpSeriesSlug,_tmpSeasonNumber,_tmpName,_tmpYear,_tmpRating,_tmpOverview,_tmpPosterPath,_tmpBackdropPath,_tmpGenresJson,_tmpGenreSlug,_tmpDubbedLanguages)
          _result.add(_item)
        }
        // This is the last expression of the try block, so it becomes the lambda's result.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Blocking twin of getSeasonsByGenreFlow: it runs the same query and row mapping once, with no
   * change tracking.
   */
  public override fun getSeasonsByGenreBlocking(genre: String): List<SeasonEntity> {
    val _sql: String = "SELECT * FROM cached_seasons WHERE genreSlug = ? OR ? = 'all'"
    // Opens a read-only connection without a transaction, and the caller waits for the finished
    // list.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, genre)
        _argIndex = 2
        _stmt.bindText(_argIndex, genre)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "seriesId")
        val _columnIndexOfSeriesTitle: Int = getColumnIndexOrThrow(_stmt, "seriesTitle")
        val _columnIndexOfSeriesSlug: Int = getColumnIndexOrThrow(_stmt, "seriesSlug")
        val _columnIndexOfSeasonNumber: Int = getColumnIndexOrThrow(_stmt, "seasonNumber")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfOverview: Int = getColumnIndexOrThrow(_stmt, "overview")
        val _columnIndexOfPosterPath: Int = getColumnIndexOrThrow(_stmt, "posterPath")
        val _columnIndexOfBackdropPath: Int = getColumnIndexOrThrow(_stmt, "backdropPath")
        val _columnIndexOfGenresJson: Int = getColumnIndexOrThrow(_stmt, "genresJson")
        val _columnIndexOfGenreSlug: Int = getColumnIndexOrThrow(_stmt, "genreSlug")
        val _columnIndexOfDubbedLanguages: Int = getColumnIndexOrThrow(_stmt, "dubbedLanguages")
        val _result: MutableList<SeasonEntity> = mutableListOf()
        // Same row loop as the Flow read, so a change to one mapping must be made in both.
        while (_stmt.step()) {
          val _item: SeasonEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSeriesId: String
          _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          val _tmpSeriesTitle: String
          _tmpSeriesTitle = _stmt.getText(_columnIndexOfSeriesTitle)
          val _tmpSeriesSlug: String
          _tmpSeriesSlug = _stmt.getText(_columnIndexOfSeriesSlug)
          val _tmpSeasonNumber: Int
          _tmpSeasonNumber = _stmt.getLong(_columnIndexOfSeasonNumber).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpRating: Double
          _tmpRating = _stmt.getDouble(_columnIndexOfRating)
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
          _item = SeasonEntity(_tmpId,_tmpSeriesId,_tmpSeriesTitle,_tmpSeriesSlug,_tmpSeasonNumber,_tmpName,_tmpYear,_tmpRating,_tmpOverview,_tmpPosterPath,_tmpBackdropPath,_tmpGenresJson,_tmpGenreSlug,_tmpDubbedLanguages)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Room asks for the type converters this DAO needs; every column here is a plain String, Int
     * or Double, so the list is empty.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

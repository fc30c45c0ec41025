/*
 * Carries out CachedScreenDao against cached_screens: writes go through an insert adapter that
 * binds an entity's four fields, and reads prepare a single-row SELECT and map the columns back
 * into a CachedScreenEntity.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "REDUNDANT_PROJECTION",
    "REMOVAL"])
public class CachedScreenDao_Impl(
  __db: RoomDatabase,
) : CachedScreenDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCachedScreenEntity: EntityInsertAdapter<CachedScreenEntity>
  init {
    this.__db = __db
    // The adapter's INSERT OR REPLACE means a second save with the same screenKey overwrites the
    // old payload, etag and updatedAt.
    this.__insertAdapterOfCachedScreenEntity = object : EntityInsertAdapter<CachedScreenEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cached_screens` (`screenKey`,`jsonPayload`,`etag`,`updatedAt`) VALUES (?,?,?,?)"

      // Placeholders are numbered from 1 in the column order of the INSERT.
      protected override fun bind(statement: SQLiteStatement, entity: CachedScreenEntity) {
        statement.bindText(1, entity.screenKey)
        statement.bindText(2, entity.jsonPayload)
        val _tmpEtag: String? = entity.etag
        // A null etag is stored as SQL NULL, which the column allows.
        if (_tmpEtag == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpEtag)
        }
        statement.bindLong(4, entity.updatedAt)
      }
    }
  }

  /**
   * Runs as a writable transaction (read-only false, in-transaction true).
   */
  public override suspend fun insertOrUpdate(entity: CachedScreenEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedScreenEntity.insert(_connection, entity)
  }

  public override suspend fun getCachedScreen(screenKey: String): CachedScreenEntity? {
    val _sql: String = "SELECT * FROM cached_screens WHERE screenKey = ? LIMIT 1"
    // Read-only and outside a transaction, since it only selects.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, screenKey)
        // Indices are looked up by name and throw if the result lacks a column, so a table missing
        // one fails loudly.
        val _columnIndexOfScreenKey: Int = getColumnIndexOrThrow(_stmt, "screenKey")
        val _columnIndexOfJsonPayload: Int = getColumnIndexOrThrow(_stmt, "jsonPayload")
        val _columnIndexOfEtag: Int = getColumnIndexOrThrow(_stmt, "etag")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: CachedScreenEntity?
        if (_stmt.step()) {
          val _tmpScreenKey: String
          _tmpScreenKey = _stmt.getText(_columnIndexOfScreenKey)
          val _tmpJsonPayload: String
          _tmpJsonPayload = _stmt.getText(_columnIndexOfJsonPayload)
          val _tmpEtag: String?
          if (_stmt.isNull(_columnIndexOfEtag)) {
            _tmpEtag = null
          } else {
            _tmpEtag = _stmt.getText(_columnIndexOfEtag)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = CachedScreenEntity(_tmpScreenKey,_tmpJsonPayload,_tmpEtag,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        // The statement is closed even when binding or reading throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<out Any>> = emptyList()
  }
}

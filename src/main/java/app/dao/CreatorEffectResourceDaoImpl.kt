/*
 * Implements each CreatorEffectResourceDao query against the app's Room database. The constructor
 * builds four reusable statement holders once: an insert adapter, an update adapter and two shared
 * statements. Every suspend write runs through CoroutinesRoom.execute inside its own transaction,
 * binding values by position before executing. The two reads bind their arguments once, then
 * return a Flow that reruns the same mapping Callable each time creator_effect_resource_table is
 * invalidated, turning each cursor row into a CreatorEffectResource. In each bind, the positions
 * must follow the order of the columns and placeholders in its SQL string.
 */
package app.dao

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import com.mitaza.app.db.AppDatabase
import com.mitaza.app.entity.CreatorEffectResource
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class CreatorEffectResourceDaoImpl(
    __db: AppDatabase
) : CreatorEffectResourceDao {
    /**
     * Kept as the RoomDatabase type; transactions, queries and table-invalidation tracking all go
     * through it.
     */
    private val __db: RoomDatabase

    /**
     * Built once in init and reused by every insert call.
     */
    private val __insertAdapterOfCreatorEffectResource: EntityInsertionAdapter<CreatorEffectResource>

    /**
     * Built once in init and reused by every update call; it binds the entity twice, once for SET
     * and once for WHERE.
     */
    private val __updateAdapterOfCreatorEffectResource: EntityDeletionOrUpdateAdapter<CreatorEffectResource>

    /**
     * Shared DELETE statement; each acquire() must be paired with release() so later calls can
     * reuse it.
     */
    private val __preparedStmtOfDeleteResource: SharedSQLiteStatement

    /**
     * Shared red point UPDATE; its first placeholder is the new isShowRedPoint value and the other
     * two pick the row.
     */
    private val __preparedStmtOfUpdateRedPoint: SharedSQLiteStatement
  init {
    this.__db = __db
    this.__insertAdapterOfCreatorEffectResource = object :
        EntityInsertionAdapter<CreatorEffectResource>(__db) {
      // OR ABORT: a row that breaks a table constraint, such as a duplicate key, makes the insert
      // throw, and the enclosing transaction rolls back.
      protected override fun createQuery() =
          "INSERT OR ABORT INTO `creator_effect_resource_table` (`_id`,`name`,`userId`,`heDuration`,`mediaDuration`,`hePath`,`mediaPath`,`isShowRedPoint`) VALUES (?,?,?,?,?,?,?,?)"

      // Binds the eight entity fields in the order of the column list above; each nullable string
      // becomes SQL NULL when it is null.
      protected override fun bind(statement: SupportSQLiteStatement, entity: CreatorEffectResource) {
        var _tmp: String?
        _tmp = entity.id
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindString(1, _tmp)
        }
        _tmp = entity.name
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, _tmp)
        }
        _tmp = entity.userId
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, _tmp)
        }
        // The Int durations are widened to Long because SQLite integers bind only as Long.
        statement.bindLong(4, entity.heDuration.toLong())
        statement.bindLong(5, entity.mediaDuration.toLong())
        _tmp = entity.hePath
        if (_tmp == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, _tmp)
        }
        _tmp = entity.mediaPath
        if (_tmp == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmp)
        }
        // SQLite has no boolean type, so the flag is stored as 1 or 0; the readers turn any
        // non-zero value back into true.
        statement.bindLong(8, if (entity.isShowRedPoint) 1L else 0L)
      }
    }
    this.__updateAdapterOfCreatorEffectResource = object :
        EntityDeletionOrUpdateAdapter<CreatorEffectResource>(__db) {
      // The WHERE clause matches on _id, userId and name taken from the same entity, so this
      // update never changes those three fields; an entity whose key values match no stored row
      // updates nothing.
      protected override fun createQuery() =
          "UPDATE OR ABORT `creator_effect_resource_table` SET `_id` = ?,`name` = ?,`userId` = ?,`heDuration` = ?,`mediaDuration` = ?,`hePath` = ?,`mediaPath` = ?,`isShowRedPoint` = ? WHERE `_id` = ? AND `userId` = ? AND `name` = ?"

      // Places 1 to 8 fill the SET list and places 9 to 11 fill the WHERE clause; the order must
      // follow the SQL text exactly.
      protected override fun bind(statement: SupportSQLiteStatement, entity: CreatorEffectResource) {
        var _tmp: String?
        _tmp = entity.id
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindString(1, _tmp)
        }
        _tmp = entity.name
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, _tmp)
        }
        _tmp = entity.userId
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, _tmp)
        }
        statement.bindLong(4, entity.heDuration.toLong())
        statement.bindLong(5, entity.mediaDuration.toLong())
        _tmp = entity.hePath
        if (_tmp == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, _tmp)
        }
        _tmp = entity.mediaPath
        if (_tmp == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmp)
        }
        statement.bindLong(8, if (entity.isShowRedPoint) 1L else 0L)
        // From here the values feed the WHERE clause in its own order: _id, userId, then name.
        _tmp = entity.id
        if (_tmp == null) {
          statement.bindNull(9)
        } else {
          statement.bindString(9, _tmp)
        }
        _tmp = entity.userId
        if (_tmp == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, _tmp)
        }
        _tmp = entity.name
        if (_tmp == null) {
          statement.bindNull(11)
        } else {
          statement.bindString(11, _tmp)
        }
      }
    }
    this.__preparedStmtOfDeleteResource = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String =
            "DELETE FROM creator_effect_resource_table WHERE  userId = ? and name = ?"
        return _query
      }
    }
    this.__preparedStmtOfUpdateRedPoint = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String =
            "update creator_effect_resource_table set isShowRedPoint = ? WHERE userId = ? and name = ?"
        return _query
      }
    }
  }

  /**
   * Passing true runs the Callable on Room's transaction dispatcher, and the coroutine suspends
   * until the Callable returns or throws.
   */
  public override suspend fun insert(resource: CreatorEffectResource): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      // If insert throws, setTransactionSuccessful is skipped, and endTransaction in the finally
      // block rolls the insert back.
      __db.beginTransaction()
      try {
        __insertAdapterOfCreatorEffectResource.insert(resource)
        __db.setTransactionSuccessful()
        return Unit
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun update(resource: CreatorEffectResource): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      __db.beginTransaction()
      try {
        // handle runs the UPDATE for this one entity; its affected-row count is discarded, so an
        // entity that matches no row passes without error.
        __updateAdapterOfCreatorEffectResource.handle(resource)
        __db.setTransactionSuccessful()
        return Unit
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Binds userId and then name in the order of the DELETE's placeholders; when no row matches,
   * nothing is removed and no error is raised.
   */
  public override suspend fun deleteResource(userId: String, name: String): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteResource.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, userId)
      _argIndex = 2
      _stmt.bindString(_argIndex, name)
      // Binding happens before the transaction begins, and the statement is released only after
      // endTransaction, so it is never handed out again while it is still running.
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
        return Unit
      } finally {
        __db.endTransaction()
        // Returns the statement for the next call; without this it would stay marked as in use.
        __preparedStmtOfDeleteResource.release(_stmt)
      }
    }
  })

  /**
   * Only the flag column changes; the row is picked by userId and name, bound at places 2 and 3.
   */
  public override suspend fun updateRedPoint(userId: String, name: String): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call(): Unit {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateRedPoint.acquire()
      var _argIndex: Int = 1
      // The red point is switched off
      _stmt.bindLong(_argIndex, 0L)
      _argIndex = 2
      _stmt.bindString(_argIndex, userId)
      _argIndex = 3
      _stmt.bindString(_argIndex, name)
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
        return Unit
      } finally {
        __db.endTransaction()
        __preparedStmtOfUpdateRedPoint.release(_stmt)
      }
    }
  })

  /**
   * userId is bound once here, not inside the Callable, so every re-query of the Flow reuses it; a
   * null userId binds NULL, and because "= NULL" never matches in SQL, the Flow then emits empty
   * lists.
   */
  public override fun getResourcesByUser(userId: String?): Flow<List<CreatorEffectResource>> {
    val _sql: String = "SELECT * FROM creator_effect_resource_table WHERE userId = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    if (userId == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, userId)
    }
    // false means the read runs without a transaction; the table array tells Room's invalidation
    // tracker which writes should make the Flow query again and emit a new list.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("creator_effect_resource_table"), object : Callable<List<CreatorEffectResource>> {
      public override fun call(): List<CreatorEffectResource> {
        // Runs once per emission; the finally block closes the cursor even if mapping throws.
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
          // Columns are looked up by name, so the column order of SELECT * does not matter; a
          // missing column throws IllegalArgumentException.
          val _columnIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "_id")
          val _columnIndexOfName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
          val _columnIndexOfUserId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "userId")
          val _columnIndexOfHeDuration: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "heDuration")
          val _columnIndexOfMediaDuration: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaDuration")
          val _columnIndexOfHePath: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "hePath")
          val _columnIndexOfMediaPath: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaPath")
          val _columnIndexOfIsShowRedPoint: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowRedPoint")
          // Sized to the row count so the list never grows; a query that matches no rows gives an
          // empty list, not null.
          val _result: MutableList<CreatorEffectResource> = ArrayList<CreatorEffectResource>(_cursor.count)
          while (_cursor.moveToNext()) {
            val _item: CreatorEffectResource
            val _tmpId: String?
            if (_cursor.isNull(_columnIndexOfId)) {
              _tmpId = null
            } else {
              _tmpId = _cursor.getString(_columnIndexOfId)
            }
            val _tmpName: String?
            if (_cursor.isNull(_columnIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = _cursor.getString(_columnIndexOfName)
            }
            val _tmpUserId: String?
            if (_cursor.isNull(_columnIndexOfUserId)) {
              _tmpUserId = null
            } else {
              _tmpUserId = _cursor.getString(_columnIndexOfUserId)
            }
            val _tmpHeDuration: Int
            _tmpHeDuration = _cursor.getInt(_columnIndexOfHeDuration)
            val _tmpMediaDuration: Int
            _tmpMediaDuration = _cursor.getInt(_columnIndexOfMediaDuration)
            val _tmpHePath: String?
            if (_cursor.isNull(_columnIndexOfHePath)) {
              _tmpHePath = null
            } else {
              _tmpHePath = _cursor.getString(_columnIndexOfHePath)
            }
            val _tmpMediaPath: String?
            if (_cursor.isNull(_columnIndexOfMediaPath)) {
              _tmpMediaPath = null
            } else {
              _tmpMediaPath = _cursor.getString(_columnIndexOfMediaPath)
            }
            // _id, name, userId and hePath pass through !!, so a row with NULL in any of them
            // throws NullPointerException and fails the Flow; only mediaPath may stay null.
            _item =
                CreatorEffectResource(_tmpId!!,_tmpName!!,_tmpUserId!!,_tmpHeDuration,_tmpMediaDuration,_tmpHePath!!,_tmpMediaPath)
            // isShowRedPoint is set after construction rather than passed to the constructor; a
            // stored 1 reads as true and 0 as false.
            val _tmp: Int
            _tmp = _cursor.getInt(_columnIndexOfIsShowRedPoint)
            _item.isShowRedPoint = _tmp != 0
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // The pooled query is released only when this Callable is garbage collected, because the
      // Flow may rerun it at any time until then.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Arguments bind in SQL order, name at place 1 and userId at place 2, although the method takes
   * userId first; for example, userId "u1" and name "fx" bind as ("fx", "u1").
   */
  public override fun getResourcesByName(userId: String?, name: String?): Flow<List<CreatorEffectResource>> {
    val _sql: String = "SELECT * FROM creator_effect_resource_table WHERE name = ? and userId = ? "
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
    var _argIndex: Int = 1
    if (name == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, name)
    }
    _argIndex = 2
    if (userId == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, userId)
    }
    return CoroutinesRoom.createFlow(__db, false, arrayOf("creator_effect_resource_table"), object : Callable<List<CreatorEffectResource>> {
      public override fun call(): List<CreatorEffectResource> {
        // Uses the same reactive re-query and row mapping as getResourcesByUser, with the same
        // null rules for each column.
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
          val _columnIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "_id")
          val _columnIndexOfName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
          val _columnIndexOfUserId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "userId")
          val _columnIndexOfHeDuration: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "heDuration")
          val _columnIndexOfMediaDuration: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaDuration")
          val _columnIndexOfHePath: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "hePath")
          val _columnIndexOfMediaPath: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaPath")
          val _columnIndexOfIsShowRedPoint: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowRedPoint")
          val _result: MutableList<CreatorEffectResource> = ArrayList<CreatorEffectResource>(_cursor.count)
          while (_cursor.moveToNext()) {
            val _item: CreatorEffectResource
            val _tmpId: String?
            if (_cursor.isNull(_columnIndexOfId)) {
              _tmpId = null
            } else {
              _tmpId = _cursor.getString(_columnIndexOfId)
            }
            val _tmpName: String?
            if (_cursor.isNull(_columnIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = _cursor.getString(_columnIndexOfName)
            }
            val _tmpUserId: String?
            if (_cursor.isNull(_columnIndexOfUserId)) {
              _tmpUserId = null
            } else {
              _tmpUserId = _cursor.getString(_columnIndexOfUserId)
            }
            val _tmpHeDuration: Int
            _tmpHeDuration = _cursor.getInt(_columnIndexOfHeDuration)
            val _tmpMediaDuration: Int
            _tmpMediaDuration = _cursor.getInt(_columnIndexOfMediaDuration)
            val _tmpHePath: String?
            if (_cursor.isNull(_columnIndexOfHePath)) {
              _tmpHePath = null
            } else {
              _tmpHePath = _cursor.getString(_columnIndexOfHePath)
            }
            val _tmpMediaPath: String?
            if (_cursor.isNull(_columnIndexOfMediaPath)) {
              _tmpMediaPath = null
            } else {
              _tmpMediaPath = _cursor.getString(_columnIndexOfMediaPath)
            }
            _item =
                CreatorEffectResource(_tmpId!!,_tmpName!!,_tmpUserId!!,_tmpHeDuration,_tmpMediaDuration,_tmpHePath!!,_tmpMediaPath)
            val _tmp: Int
            _tmp = _cursor.getInt(_columnIndexOfIsShowRedPoint)
            _item.isShowRedPoint = _tmp != 0
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        _statement.release()
      }
    })
  }
}

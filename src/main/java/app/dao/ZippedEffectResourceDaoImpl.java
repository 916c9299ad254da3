/*
 * Keeps per-user zipped effect resources in one Room table: it updates batches, inserts single
 * resources, deletes by user and id, and reads lists filtered by user, scope and type or by scope
 * and name. Every write follows one pattern: CoroutinesRoom.execute runs a callable that opens a
 * transaction, calls an adapter or pooled statement, marks success and ends the transaction in
 * finally. Reads bind a pooled RoomSQLiteQuery and pass it to createFlow, which turns each cursor
 * row into a ZippedEffectResource. The three write helpers are built once in the constructor and
 * reused by every call.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mitaza.app.db.AppDatabase;
import com.mitaza.app.entity.ZippedEffectResource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * DAO for zipped_effect_resource_table. Writes run through CoroutinesRoom.execute inside a
 * transaction; reads are Flows that query again whenever the table changes.
 */
public final class ZippedEffectResourceDaoImpl implements ZippedEffectResourceDao {
    /**
     * Database that all statements run against and whose transactions wrap each write.
     */
    public final RoomDatabase __db;
    public final ZippedEffectResourceInsertAdapter __insertAdapterOfZippedEffectResource;
    public final ZippedEffectResourceUpdateAdapter __updateAdapterOfZippedEffectResource;
    /**
     * Pooled statement: deleteResourceById acquires it for each call and releases it in finally,
     * so acquire and release must stay paired.
     */
    public final ZippedEffectResourceDeleteStatement __preparedStmtOfDeleteResourceById;

    public ZippedEffectResourceDaoImpl(AppDatabase appDatabase) {
        this.__db = appDatabase;
        this.__insertAdapterOfZippedEffectResource = new ZippedEffectResourceInsertAdapter(appDatabase);
        this.__updateAdapterOfZippedEffectResource = new ZippedEffectResourceUpdateAdapter(appDatabase);
        this.__preparedStmtOfDeleteResourceById = new ZippedEffectResourceDeleteStatement(appDatabase);
    }

    /**
     * Updates a whole batch in one transaction. If any row update throws, none of them commit. An
     * empty list commits nothing.
     */
    @Override // app.dao.ZippedEffectResourceDao
    public final Object updateResources(final ArrayList<ZippedEffectResource> arrayList, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() throws Exception {
                // Rows are matched by _id, all in one transaction.
                ZippedEffectResourceDaoImpl.this.__db.beginTransaction();
                try {
                    // handleMultiple binds and runs the update once for each element, in list
                    // order.
                    ZippedEffectResourceDaoImpl.this.__updateAdapterOfZippedEffectResource.handleMultiple(arrayList);
                    ZippedEffectResourceDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ZippedEffectResourceDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Inserts one resource. What happens on a key conflict comes from the insert adapter's SQL.
     */
    @Override // app.dao.ZippedEffectResourceDao
    public final Object insertResource(final ZippedEffectResource zippedEffectResource, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() throws Exception {
                ZippedEffectResourceDaoImpl.this.__db.beginTransaction();
                try {
                    ZippedEffectResourceDaoImpl.this.__insertAdapterOfZippedEffectResource.insert(zippedEffectResource);
                    ZippedEffectResourceDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ZippedEffectResourceDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * userId binds to parameter 1 and id to parameter 2, and this order must match the statement's
     * placeholders.
     */
    @Override // app.dao.ZippedEffectResourceDao
    public final Object deleteResourceById(final String userId, final String id, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() throws Exception {
                SupportSQLiteStatement acquire = ZippedEffectResourceDaoImpl.this.__preparedStmtOfDeleteResourceById.acquire();
                if (userId == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindString(1, userId);
                }
                if (id == null) {
                    acquire.bindNull(2);
                } else {
                    acquire.bindString(2, id);
                }
                // The transaction starts after binding. The release in finally returns the
                // statement even when the delete throws.
                ZippedEffectResourceDaoImpl.this.__db.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    ZippedEffectResourceDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ZippedEffectResourceDaoImpl.this.__db.endTransaction();
                    ZippedEffectResourceDaoImpl.this.__preparedStmtOfDeleteResourceById.release(acquire);
                }
            }
        }, continuation);
    }

    /**
     * The single placeholder inside in (?) takes one value, so type is compared as a whole string:
     * "a,b" matches only a row whose type is exactly "a,b".
     */
    @Override // app.dao.ZippedEffectResourceDao
    public final Flow<List<ZippedEffectResource>> getResourcesByType(String id, String scope, String type) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM zipped_effect_resource_table WHERE userId = ? AND scope = ? AND type in (?)", 3);
        bindString(acquire, 1, id);
        bindString(acquire, 2, scope);
        bindString(acquire, 3, type);
        return createFlow(acquire);
    }

    /**
     * Filters by scope and name only, so it returns matching rows for all users.
     */
    @Override // app.dao.ZippedEffectResourceDao
    public final Flow<List<ZippedEffectResource>> getResourcesByScope(String scope, String name) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM zipped_effect_resource_table WHERE  scope = ? AND name =  ?", 2);
        bindString(acquire, 1, scope);
        bindString(acquire, 2, name);
        return createFlow(acquire);
    }

    /**
     * A null argument binds NULL, which neither = nor in ever matches, so that filter returns an
     * empty list.
     */
    private static void bindString(RoomSQLiteQuery query, int index, String value) {
        if (value == null) {
            query.bindNull(index);
        } else {
            query.bindString(index, value);
        }
    }

    /**
     * Both queries read whole rows; the flow re-runs after every write to the table and keeps the
     * pooled query until the callable is finalized.
     */
    private Flow<List<ZippedEffectResource>> createFlow(final RoomSQLiteQuery acquire) {
        // The table-name array lists the only table whose writes make the flow query again.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"zipped_effect_resource_table"}, new Callable<List<ZippedEffectResource>>() {
            @Override // java.util.concurrent.Callable
            public final List<ZippedEffectResource> call() throws Exception {
                // No cancellation signal is passed. The cursor is closed in finally even if
                // mapping a row throws.
                Cursor query = DBUtil.query(ZippedEffectResourceDaoImpl.this.__db, acquire, false, null);
                try {
                    // Indexes are resolved by column name, so the table's column order does not
                    // matter. A missing column throws IllegalArgumentException.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(query, "_id");
                    // _id is read as an int row key; id is a separate text column.
                    int resourceIdIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(query, "name");
                    int suffixIndex = CursorUtil.getColumnIndexOrThrow(query, "suffix");
                    int sizeIndex = CursorUtil.getColumnIndexOrThrow(query, "size");
                    int originalSizeIndex = CursorUtil.getColumnIndexOrThrow(query, "originalSize");
                    int createTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "createTime");
                    int delFlagIndex = CursorUtil.getColumnIndexOrThrow(query, "delFlag");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(query, "type");
                    int scopeIndex = CursorUtil.getColumnIndexOrThrow(query, "scope");
                    int effectCategoryIndex = CursorUtil.getColumnIndexOrThrow(query, "effectCategory");
                    int effectCategoryEnTextIndex = CursorUtil.getColumnIndexOrThrow(query, "effectCategoryEnText");
                    int effectCategoryCnTextIndex = CursorUtil.getColumnIndexOrThrow(query, "effectCategoryCnText");
                    int effectCategoryOrderIndex = CursorUtil.getColumnIndexOrThrow(query, "effectCategoryOrder");
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(query, "userId");
                    // Sized to the cursor's row count, so no rows gives an empty list.
                    ArrayList<ZippedEffectResource> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        // _id, size, originalSize and delFlag are read without null checks.
                        // effectCategoryOrder is the only numeric column that maps NULL to null,
                        // boxed as a Float.
                        ZippedEffectResource resource = new ZippedEffectResource(query.getInt(idIndex),
                                query.isNull(resourceIdIndex) ? null : query.getString(resourceIdIndex),
                                query.isNull(nameIndex) ? null : query.getString(nameIndex),
                                query.isNull(suffixIndex) ? null : query.getString(suffixIndex),
                                query.getDouble(sizeIndex), query.getLong(originalSizeIndex),
                                query.isNull(createTimeIndex) ? null : query.getString(createTimeIndex),
                                query.getInt(delFlagIndex),
                                query.isNull(typeIndex) ? null : query.getString(typeIndex),
                                query.isNull(scopeIndex) ? null : query.getString(scopeIndex),
                                query.isNull(effectCategoryIndex) ? null : query.getString(effectCategoryIndex),
                                query.isNull(effectCategoryEnTextIndex) ? null : query.getString(effectCategoryEnTextIndex),
                                query.isNull(effectCategoryCnTextIndex) ? null : query.getString(effectCategoryCnTextIndex),
                                query.isNull(effectCategoryOrderIndex) ? null : Float.valueOf(query.getFloat(effectCategoryOrderIndex)));
                        // userId is not a constructor argument, so it is set after construction.
                        resource.setUserId(query.isNull(userIdIndex) ? null : query.getString(userIdIndex));
                        arrayList.add(resource);
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            // Releasing the pooled query here means it is held for the flow's whole life, until
            // the callable is garbage collected.
            public final void finalize() {
                acquire.release();
            }
        });
    }
}

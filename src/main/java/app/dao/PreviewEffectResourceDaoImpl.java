/*
 * Persists imported preview effect packs in one Room table and reads them back either by user or
 * by name and user. Each write hands CoroutinesRoom.execute a callable that opens a transaction,
 * calls an adapter or the pooled delete statement, marks the transaction successful and ends it in
 * finally. Each read binds a pooled RoomSQLiteQuery and passes it to createFlow, which maps cursor
 * rows to PreviewEffectResourcePack objects. The two adapters and the delete statement are built
 * once in the constructor and reused by every call.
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
import com.mitaza.app.entity.PreviewEffectResourcePack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for preview_effect_resource_pack_table (AppDatabase_Impl builds it for
 * previewEffectResourcePackDao; the resource table's DAO is PreviewEffectResourceDaoImpl2).
 * Writes run in a transaction; reads are Flows that re-run after each change to the table.
 */
public final class PreviewEffectResourceDaoImpl implements PreviewEffectResourcePackDao {
    /**
     * Database that every statement and query here runs against, and on which each write's
     * transaction begins and ends.
     */
    public final RoomDatabase database;
    public final PreviewEffectResourcePackInsertAdapter insertAdapter;
    public final PreviewEffectResourcePackUpdateAdapter updateAdapter;
    /**
     * Pooled statement: deletePack acquires it for each call and must release it afterwards, so
     * acquire and release stay paired.
     */
    public final PreviewEffectResourceDeleteByIdStatement deleteByIdStatement;

    public PreviewEffectResourceDaoImpl(AppDatabase appDatabase) {
        this.database = appDatabase;
        this.insertAdapter = new PreviewEffectResourcePackInsertAdapter(appDatabase);
        this.updateAdapter = new PreviewEffectResourcePackUpdateAdapter(appDatabase);
        this.deleteByIdStatement = new PreviewEffectResourceDeleteByIdStatement(appDatabase);
    }

    /**
     * Inserts one pack. The Object return is the Java form of a suspend function: Unit when done,
     * or the coroutine suspension marker while the write is pending.
     */
    @Override // app.dao.PreviewEffectResourcePackDao
    public final Object insertPack(final PreviewEffectResourcePack pack, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() throws Exception {
                // setTransactionSuccessful has to come after the insert and before endTransaction.
                // If insert throws, endTransaction in finally rolls the write back and the
                // exception reaches the caller.
                PreviewEffectResourceDaoImpl.this.database.beginTransaction();
                try {
                    PreviewEffectResourceDaoImpl.this.insertAdapter.insert(pack);
                    PreviewEffectResourceDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PreviewEffectResourceDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // app.dao.PreviewEffectResourcePackDao
    public final Object updatePack(final PreviewEffectResourcePack pack, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() throws Exception {
                PreviewEffectResourceDaoImpl.this.database.beginTransaction();
                try {
                    // handle runs the update for this pack's _id. A pack whose _id is not stored
                    // changes no row and raises no error.
                    PreviewEffectResourceDaoImpl.this.updateAdapter.handle(pack);
                    PreviewEffectResourceDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PreviewEffectResourceDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // app.dao.PreviewEffectResourcePackDao
    public final Object deletePack(final String id, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() throws Exception {
                // The id is bound before the transaction starts. The release in finally returns
                // the statement to its pool even when the delete throws.
                SupportSQLiteStatement acquire = PreviewEffectResourceDaoImpl.this.deleteByIdStatement.acquire();
                if (id == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindString(1, id);
                }
                PreviewEffectResourceDaoImpl.this.database.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    PreviewEffectResourceDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PreviewEffectResourceDaoImpl.this.database.endTransaction();
                    PreviewEffectResourceDaoImpl.this.deleteByIdStatement.release(acquire);
                }
            }
        }, continuation);
    }

    /**
     * Reads all packs for one user and emits an empty list when that user has none.
     */
    @Override // app.dao.PreviewEffectResourcePackDao
    public final Flow<List<PreviewEffectResourcePack>> getPacksByUser(String userId) {
        // Newest imports first.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM preview_effect_resource_pack_table WHERE userId = ? order by importTime desc", 1);
        bindString(acquire, 1, userId);
        return createFlow(acquire);
    }

    /**
     * Matches the exact name and user. The result is a list, so stored packs that share a name
     * under one user come back as several rows.
     */
    @Override // app.dao.PreviewEffectResourcePackDao
    public final Flow<List<PreviewEffectResourcePack>> getPacksByName(String name, String userId) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM preview_effect_resource_pack_table WHERE name = ? and userId = ? ", 2);
        bindString(acquire, 1, name);
        bindString(acquire, 2, userId);
        return createFlow(acquire);
    }

    /**
     * SQL = never matches NULL, so a null argument gives an empty result instead of an error.
     */
    private static void bindString(RoomSQLiteQuery query, int index, String value) {
        if (value == null) {
            query.bindNull(index);
        } else {
            query.bindString(index, value);
        }
    }

    /**
     * The false flag runs each emission as a plain read. The table-name array decides which writes
     * make the flow query again.
     */
    private Flow<List<PreviewEffectResourcePack>> createFlow(final RoomSQLiteQuery acquire) {
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"preview_effect_resource_pack_table"}, new Callable<List<PreviewEffectResourcePack>>() {
            @Override // java.util.concurrent.Callable
            public final List<PreviewEffectResourcePack> call() throws Exception {
                // No cancellation signal is passed, so a read runs to the end. The cursor is
                // closed in finally.
                Cursor query = DBUtil.query(PreviewEffectResourceDaoImpl.this.database, acquire, false, null);
                try {
                    // Column positions are looked up by name once per run. A missing column throws
                    // IllegalArgumentException before any row is read.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(query, "_id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(query, "name");
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(query, "userId");
                    int md5Index = CursorUtil.getColumnIndexOrThrow(query, "md5");
                    int importTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "importTime");
                    int filePathIndex = CursorUtil.getColumnIndexOrThrow(query, "filePath");
                    // Sized to the row count, so zero rows gives an empty list.
                    ArrayList<PreviewEffectResourcePack> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        // Text columns map NULL to null. importTime is read with getLong and has
                        // no null check.
                        arrayList.add(new PreviewEffectResourcePack(query.isNull(idIndex) ? null : query.getString(idIndex), query.isNull(nameIndex) ? null : query.getString(nameIndex), query.isNull(userIdIndex) ? null : query.getString(userIdIndex), query.isNull(md5Index) ? null : query.getString(md5Index), query.getLong(importTimeIndex), query.isNull(filePathIndex) ? null : query.getString(filePathIndex)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            // The pooled query is released only when the callable is finalized, so it stays bound
            // for as long as the flow can run again.
            public final void finalize() {
                acquire.release();
            }
        });
    }
}

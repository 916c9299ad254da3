/*
 * Reads, inserts and deletes rows of preview_effect_resource_table grouped by parentId, all
 * through one Room database. Writes go through CoroutinesRoom.execute, which runs a Callable off
 * the caller's thread and suspends until it finishes. The insert path hands the list to a
 * PreviewEffectResourceInsertAllCallable, which reads this DAO's public database and insertAdapter
 * fields. The delete path binds the parent id into a shared DELETE statement. The read path
 * returns a Flow that reruns its query whenever Room reports a change to
 * preview_effect_resource_table, so writes made here reach every collector.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mitaza.app.db.AppDatabase;
import com.mitaza.app.entity.PreviewEffectResource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PreviewEffectResourceDaoImpl2 implements PreviewEffectResourceDao {
    public final RoomDatabase database;
    /**
     * Both helpers are built once in the constructor and reused, each keeping a compiled statement
     * that later calls borrow and hand back.
     */
    public final PreviewEffectResourceInsertAdapter2 insertAdapter;
    public final PreviewEffectResourceDeleteByParentIdStatement deleteByParentIdStatement;

    public PreviewEffectResourceDaoImpl2(AppDatabase appDatabase) {
        this.database = appDatabase;
        this.insertAdapter = new PreviewEffectResourceInsertAdapter2(appDatabase);
        this.deleteByParentIdStatement = new PreviewEffectResourceDeleteByParentIdStatement(appDatabase);
    }

    @Override // app.dao.PreviewEffectResourceDao
    public final Object insertPreviewResources(ArrayList<PreviewEffectResource> arrayList, Continuation<? super Unit> continuation) {
        // The callable opens its own transaction, so a constraint failure on any row rolls back
        // every row of the list.
        return CoroutinesRoom.execute(this.database, true, new PreviewEffectResourceInsertAllCallable(this, arrayList), continuation);
    }

    @Override // app.dao.PreviewEffectResourceDao
    public final Object deletePreviewResources(String str, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() throws Exception {
                PreviewEffectResourceDaoImpl2 previewEffectResourceDaoImpl2 = PreviewEffectResourceDaoImpl2.this;
                SharedSQLiteStatement sharedSQLiteStatement = previewEffectResourceDaoImpl2.deleteByParentIdStatement;
                // The compiled statement is borrowed before the transaction starts and returned in
                // the finally block, only after the transaction has ended.
                SupportSQLiteStatement acquire = sharedSQLiteStatement.acquire();
                String parentId = str;
                // A null parent id binds SQL NULL, and since parentId = NULL is never true in SQL,
                // that call deletes no rows.
                if (parentId == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindString(1, parentId);
                }
                previewEffectResourceDaoImpl2.database.beginTransaction();
                try {
                    // If the delete throws, setTransactionSuccessful is skipped and endTransaction
                    // rolls the work back.
                    acquire.executeUpdateDelete();
                    previewEffectResourceDaoImpl2.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    previewEffectResourceDaoImpl2.database.endTransaction();
                    sharedSQLiteStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override // app.dao.PreviewEffectResourceDao
    public final Flow<List<PreviewEffectResource>> getPreviewResources(String str) {
        // The query is taken from Room's pool once, with its argument bound here, and reused on
        // every rerun of the Flow; a null id matches no rows, so the Flow then emits empty lists.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM preview_effect_resource_table WHERE parentId = ?", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"preview_effect_resource_table"}, new Callable<List<PreviewEffectResource>>() {
            @Override // java.util.concurrent.Callable
            public final List<PreviewEffectResource> call() throws Exception {
                // Each rerun opens a fresh cursor and closes it in finally, so a missing column,
                // which makes getColumnIndexOrThrow throw, still frees the cursor.
                Cursor query = DBUtil.query(PreviewEffectResourceDaoImpl2.this.database, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "name");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "type");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "duration");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "isAddCreator");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "parentId");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "hePath");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "mediaPath");
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        String string = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                        String string2 = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                        String string3 = query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3);
                        int i = query.getInt(columnIndexOrThrow4);
                        boolean z = true;
                        // isAddCreator is stored as an integer: 0 reads as false and any other
                        // value, for example 1 or 2, reads as true.
                        if (query.getInt(columnIndexOrThrow5) == 0) {
                            z = false;
                        }
                        arrayList.add(new PreviewEffectResource(string, string2, string3, i, z, query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7), query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            // The pooled query is released only when this callable is garbage collected, because
            // the Flow may run it again at any time before then.
            public final void finalize() {
                acquire.release();
            }
        });
    }
}

/*
 * Implements category data access for zipped effects on top of Room. One database and three entity
 * adapters, built once in the constructor, serve every write, and each write is wrapped in a
 * Callable that CoroutinesRoom.execute runs as a suspending call. Inserts go through an
 * insert-or-replace adapter, while updates and deletes match rows by the value column. Each list
 * call runs in one transaction, so a failure part-way undoes the rows already written. Reads come
 * from getAllCategories, a Flow that re-queries the category table whenever Room reports that it
 * changed.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.mitaza.app.db.AppDatabase;
import com.mitaza.app.entity.ZippedEffectCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class ZippedEffectCategoryDaoImpl implements ZippedEffectCategoryDao {
    /**
     * Every adapter and transaction here goes through this database. The delete callable reads
     * this field and the deletion adapter field directly, so their names and access must stay as
     * they are.
     */
    public final RoomDatabase __db;
    public final ZippedEffectCategoryDeleteAdapter __deletionAdapterOfZippedEffectCategory;
    public final ZippedEffectCategoryInsertAdapter __insertAdapterOfZippedEffectCategory;
    public final ZippedEffectCategoryUpdateAdapter __updateAdapterOfZippedEffectCategory;

    /**
     * The adapters are Room shared statements that prepare their SQL on first use and are reused
     * for every later call.
     */
    public ZippedEffectCategoryDaoImpl(AppDatabase appDatabase) {
        this.__db = appDatabase;
        this.__insertAdapterOfZippedEffectCategory = new ZippedEffectCategoryInsertAdapter(appDatabase);
        this.__deletionAdapterOfZippedEffectCategory = new ZippedEffectCategoryDeleteAdapter(appDatabase);
        this.__updateAdapterOfZippedEffectCategory = new ZippedEffectCategoryUpdateAdapter(appDatabase);
    }

    @Override // app.dao.ZippedEffectCategoryDao
    public final Object insertCategories(final List<ZippedEffectCategory> list, Continuation<? super Unit> continuation) {
        // The true flag asks Room to run the callable in a transaction. The caller is suspended
        // and resumed with the result through the continuation.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() throws Exception {
                // The explicit begin, setTransactionSuccessful and end sequence is needed because
                // insert(list) executes one statement per element. If element 3 of 5 throws,
                // endTransaction also rolls back elements 1 and 2.
                ZippedEffectCategoryDaoImpl.this.__db.beginTransaction();
                try {
                    ZippedEffectCategoryDaoImpl.this.__insertAdapterOfZippedEffectCategory.insert(list);
                    ZippedEffectCategoryDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ZippedEffectCategoryDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // app.dao.ZippedEffectCategoryDao
    public final Object deleteCategories(ArrayList arrayList, Continuation continuation) {
        // Deletion is handed to a separate callable that reads this dao's database and deletion
        // adapter. The list is passed through as it is.
        return CoroutinesRoom.execute(this.__db, true, new ZippedEffectCategoryDeleteCallable(this, arrayList), continuation);
    }

    @Override // app.dao.ZippedEffectCategoryDao
    public final Object updateCategory(final ZippedEffectCategory zippedEffectCategory, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() throws Exception {
                ZippedEffectCategoryDaoImpl.this.__db.beginTransaction();
                try {
                    // handle matches the row by the entity's own value, so changing a category's
                    // value and then calling this finds no row under the old value.
                    ZippedEffectCategoryDaoImpl.this.__updateAdapterOfZippedEffectCategory.handle(zippedEffectCategory);
                    ZippedEffectCategoryDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ZippedEffectCategoryDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // app.dao.ZippedEffectCategoryDao
    public final Object updateCategories(final List<ZippedEffectCategory> list, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() throws Exception {
                ZippedEffectCategoryDaoImpl.this.__db.beginTransaction();
                try {
                    // handleMultiple runs the update once per element inside this one transaction,
                    // so either every category in the list is updated or, on an exception, none
                    // is.
                    ZippedEffectCategoryDaoImpl.this.__updateAdapterOfZippedEffectCategory.handleMultiple(list);
                    ZippedEffectCategoryDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ZippedEffectCategoryDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // app.dao.ZippedEffectCategoryDao
    public final Flow<List<ZippedEffectCategory>> getAllCategories() {
        // The query object is created once per Flow and reused on every re-run of the callable,
        // and it has no bind parameters, hence the count 0. ORDER BY sortOrder is ascending, and
        // SQLite puts NULL sort orders first.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM zipped_effect_category_table order by sortOrder", 0);
        // false means the read needs no transaction. Room watches the named table, so a write to
        // zipped_effect_category_table that Room tracks makes the Flow run call() again and emit a
        // fresh list.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"zipped_effect_category_table"}, new Callable<List<ZippedEffectCategory>>() {
            @Override
            public final void finalize() {
                acquire.release();
            }

            @Override // java.util.concurrent.Callable
            public final List<ZippedEffectCategory> call() throws Exception {
                // The false and null arguments ask for no copy into memory and no cancellation
                // signal. The cursor stays open on the database until the finally block closes it.
                Cursor query = DBUtil.query(ZippedEffectCategoryDaoImpl.this.__db, acquire, false, null);
                try {
                    // Looking indexes up by name keeps the mapping right even if the SELECT *
                    // column order differs. A missing column throws IllegalArgumentException.
                    int valueIndex = CursorUtil.getColumnIndexOrThrow(query, "value");
                    int textIndex = CursorUtil.getColumnIndexOrThrow(query, "text");
                    int itemEnTextIndex = CursorUtil.getColumnIndexOrThrow(query, "itemEnText");
                    int descriptionIndex = CursorUtil.getColumnIndexOrThrow(query, "description");
                    int sortOrderIndex = CursorUtil.getColumnIndexOrThrow(query, "sortOrder");
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(query, "userId");
                    int isReadIndex = CursorUtil.getColumnIndexOrThrow(query, "isRead");
                    // The list is presized to the row count, so it does not grow while it is
                    // filled.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // Each nullable column is checked with isNull first, so SQL NULL reaches
                        // the entity as null. sortOrder is boxed into a Float for the same reason,
                        // so a NULL order stays null instead of becoming a number.
                        ZippedEffectCategory zippedEffectCategory = new ZippedEffectCategory(query.isNull(valueIndex) ? null : query.getString(valueIndex), query.isNull(textIndex) ? null : query.getString(textIndex), query.isNull(itemEnTextIndex) ? null : query.getString(itemEnTextIndex), query.isNull(descriptionIndex) ? null : query.getString(descriptionIndex), query.isNull(sortOrderIndex) ? null : Float.valueOf(query.getFloat(sortOrderIndex)));
                        // userId and isRead are not constructor arguments, so setters fill them
                        // after construction.
                        zippedEffectCategory.setUserId(query.isNull(userIdIndex) ? null : query.getString(userIdIndex));
                        // isRead is stored as an integer, and any non-zero value reads as true: 1
                        // gives true and 0 gives false.
                        zippedEffectCategory.setRead(query.getInt(isReadIndex) != 0);
                        arrayList.add(zippedEffectCategory);
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }
}

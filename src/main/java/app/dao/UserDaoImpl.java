/*
 * Stores and queries user records in user_entity_table through Room. Each write is a Callable run
 * by CoroutinesRoom.execute that wraps one helper call in a transaction, which is rolled back if
 * the helper throws. Each read returns a Flow built by CoroutinesRoom.createFlow. That Flow holds
 * one pooled query, bound when the Flow is created, and reruns it whenever Room reports a change
 * to user_entity_table. Every cursor row is mapped to a UserEntity by column name. The three reads
 * share that mapping and differ only in their filter and in whether they emit a list or a single
 * entity.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.mitaza.app.db.AppDatabase;
import com.mitaza.app.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class UserDaoImpl implements UserEntityDao {
    public final RoomDatabase database;
    /**
     * These helpers are built once per DAO and hold compiled statements that the transactional
     * callables borrow; all of them share the database passed to the constructor.
     */
    public final UserEntityInsertAdapter insertAdapter;
    public final UserEntityDeleteMultipleStatement deleteMultipleStatement;
    public final UserEntityUpdateStatement updateStatement;

    public UserDaoImpl(AppDatabase appDatabase) {
        this.database = appDatabase;
        this.insertAdapter = new UserEntityInsertAdapter(appDatabase);
        new UserEntityDeleteAdapter(appDatabase);
        this.deleteMultipleStatement = new UserEntityDeleteMultipleStatement(appDatabase);
        this.updateStatement = new UserEntityUpdateStatement(appDatabase);
    }

    @Override // app.dao.UserEntityDao
    public final Object insertUser(UserEntity userEntity, Continuation<? super Unit> continuation) {
        final UserEntity userEntity2 = userEntity;
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() throws Exception {
                UserDaoImpl userDaoImpl = UserDaoImpl.this;
                // beginTransaction comes before the try, so the endTransaction in finally only
                // runs for a transaction that was actually begun.
                userDaoImpl.database.beginTransaction();
                try {
                    // An exception from the insert skips setTransactionSuccessful, so
                    // endTransaction rolls it back and the exception reaches the suspended caller.
                    userDaoImpl.insertAdapter.insert(userEntity2);
                    userDaoImpl.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    userDaoImpl.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // app.dao.UserEntityDao
    public final Object updateUsers(List<UserEntity> list, Continuation<? super Unit> continuation) {
        final List<UserEntity> list2 = list;
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() throws Exception {
                UserDaoImpl userDaoImpl = UserDaoImpl.this;
                userDaoImpl.database.beginTransaction();
                try {
                    // The whole list goes to deleteMultipleStatement.handleMultiple inside one
                    // transaction, so an exception partway through rolls back whatever it had
                    // already changed.
                    userDaoImpl.deleteMultipleStatement.handleMultiple(list2);
                    userDaoImpl.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    userDaoImpl.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // app.dao.UserEntityDao
    public final Object updateCopyState(String str, Continuation<? super Unit> continuation) {
        // The work is delegated to a UserEntityDeleteByUsernameCallable holding this DAO and the
        // given string, run with the same transactional flag as the other writes.
        return CoroutinesRoom.execute(this.database, true, new UserEntityDeleteByUsernameCallable(this, str), continuation);
    }

    @Override // app.dao.UserEntityDao
    public final Flow<List<UserEntity>> getRecentUsers() {
        // At most three rows come back, ordered by loginTime descending; no arguments are bound,
        // so the pooled query is acquired with zero slots.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM user_entity_table order by loginTime desc limit 3", 0);
        // The table-name array tells Room which invalidations trigger a rerun, so writes to any
        // other table never refresh this list.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"user_entity_table"}, new Callable<List<UserEntity>>() {
            @Override // java.util.concurrent.Callable
            public final List<UserEntity> call() throws Exception {
                // Passing false to DBUtil.query reads rows straight from the database cursor
                // without copying them, which is why the cursor must be closed in the finally
                // below.
                Cursor query = DBUtil.query(UserDaoImpl.this.database, acquire, false, null);
                try {
                    // Column positions are looked up by name on every run, so the mapping does not
                    // depend on column order; a missing column throws, and the finally still
                    // closes the cursor.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "username");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "realname");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "expireTime");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "loginTime");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "roleName");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "roleId");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "roleCode");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "customerGroup");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "company");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "project");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "job");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "alreadyCopyHe");
                    // The list is presized from the row count, at most three here, and an empty
                    // table yields an empty list rather than null.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // The twelve text columns map SQL NULL to null; alreadyCopyHe is read as
                        // an integer, so 0 gives false and any other value gives true.
                        arrayList.add(new UserEntity(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7), query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8), query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9), query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10), query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11), query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12), query.getInt(columnIndexOrThrow13) != 0));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            // The pooled query goes back to Room only when this callable is garbage collected,
            // because the Flow may rerun it after any table change.
            public final void finalize() {
                acquire.release();
            }
        });
    }

    /**
     * Emits a fresh list of every user whose alreadyCopyHe matches the flag, and emits again after
     * each change to user_entity_table.
     */
    @Override // app.dao.UserEntityDao
    public final Flow<List<UserEntity>> getUsersByCopyState(boolean alreadyCopyHe) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM user_entity_table WHERE alreadyCopyHe = ?", 1);
        // The flag is bound as 1 or 0, so a stored value such as 2 matches neither true nor false
        // here, even though the row mapping would read it as true.
        acquire.bindLong(1, (long) (alreadyCopyHe ? 1 : 0));
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"user_entity_table"}, new Callable<List<UserEntity>>() {
            @Override // java.util.concurrent.Callable
            public final List<UserEntity> call() throws Exception {
                Cursor query = DBUtil.query(UserDaoImpl.this.database, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "username");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "realname");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "expireTime");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "loginTime");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "roleName");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "roleId");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "roleCode");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "customerGroup");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "company");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "project");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "job");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "alreadyCopyHe");
                    // The row mapping is the same as in getRecentUsers but has no row limit, so
                    // the list size equals the number of matching rows.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        arrayList.add(new UserEntity(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7), query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8), query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9), query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10), query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11), query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12), query.getInt(columnIndexOrThrow13) != 0));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            public final void finalize() {
                acquire.release();
            }
        });
    }

    /**
     * Emits the user with the given username, or null, and emits again after every change to
     * user_entity_table, even one that only touches other users.
     */
    @Override // app.dao.UserEntityDao
    public final Flow<UserEntity> getUser(String str) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM user_entity_table WHERE username = ?", 1);
        // username = NULL is never true in SQL, so a null name makes the Flow emit null on every
        // run.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"user_entity_table"}, new Callable<UserEntity>() {
            @Override // java.util.concurrent.Callable
            public final UserEntity call() throws Exception {
                String str;
                UserEntity userEntity;
                Cursor query = DBUtil.query(UserDaoImpl.this.database, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "username");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "realname");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "expireTime");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "loginTime");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "roleName");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "roleId");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "roleCode");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "customerGroup");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "company");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "project");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "job");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "alreadyCopyHe");
                    // Only the first matching row is read; if several rows share the username,
                    // SQLite decides which comes first, because the query has no ORDER BY.
                    if (query.moveToFirst()) {
                        String string = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                        String string2 = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                        String string3 = query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3);
                        String string4 = query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4);
                        String string5 = query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5);
                        String string6 = query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6);
                        String string7 = query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7);
                        String string8 = query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8);
                        String string9 = query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9);
                        String string10 = query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10);
                        String string11 = query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11);
                        if (query.isNull(columnIndexOrThrow12)) {
                            str = null;
                        } else {
                            str = query.getString(columnIndexOrThrow12);
                        }
                        userEntity = new UserEntity(string, string2, string3, string4, string5, string6, string7, string8, string9, string10, string11, str, query.getInt(columnIndexOrThrow13) != 0);
                    } else {
                        // When no row matches, the result is null, which createFlow emits like any
                        // other value, so collectors must handle a null entity.
                        userEntity = null;
                    }
                    return userEntity;
                } finally {
                    query.close();
                }
            }

            // Released on collection, as in the other Flows; until then every rerun reuses the
            // username bound above.
            public final void finalize() {
                acquire.release();
            }
        });
    }
}

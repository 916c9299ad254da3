/*
 * Clears the red-point flag on the creator effect rows for one user id and name. call() takes the
 * dao's shared clear statement, binds the flag, the user id and the name to parameters 1 to 3, and
 * runs the update inside a transaction.
 */
package app.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class CreatorEffectResourceRedPointUpdateCallable implements Callable<Unit> {
    public final String name;
    public final boolean showRedPoint;
    public final String userId;
    public final CreatorEffectResourceDaoImpl dao;

    public CreatorEffectResourceRedPointUpdateCallable(CreatorEffectResourceDaoImpl creatorEffectResourceDaoImpl, String userId, String name) {
        this.dao = creatorEffectResourceDaoImpl;
        // This constructor fixes the flag to false, so every call writes 0 to the flag column.
        this.showRedPoint = false;
        this.userId = userId;
        this.name = name;
    }

    @Override // java.util.concurrent.Callable
    public final Unit call() throws Exception {
        // The statement is borrowed from the dao's shared statement and is released in the finally
        // block after the transaction ends, even when the update throws.
        SupportSQLiteStatement acquire = this.dao.__preparedStmtOfClear.acquire();
        // false maps to 0, the integer form the flag column uses for booleans.
        acquire.bindLong(1, this.showRedPoint ? 1L : 0L);
        String userId = this.userId;
        if (userId == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, userId);
        }
        String name = this.name;
        if (name == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, name);
        }
        this.dao.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.dao.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.__db.endTransaction();
            this.dao.__preparedStmtOfClear.release(acquire);
        }
    }
}

/*
 * Deletes the creator effect rows that match one user id and name. call() takes the dao's shared
 * delete statement, binds the user id to parameter 1 and the name to parameter 2, and runs the
 * statement inside a database transaction before handing it back.
 */
package app.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class CreatorEffectResourceDeleteCallable implements Callable<Unit> {
    public final String name;
    public final String userId;
    public final CreatorEffectResourceDaoImpl dao;

    public CreatorEffectResourceDeleteCallable(CreatorEffectResourceDaoImpl creatorEffectResourceDaoImpl, String userId, String name) {
        this.dao = creatorEffectResourceDaoImpl;
        this.userId = userId;
        this.name = name;
    }

    @Override // java.util.concurrent.Callable
    public final Unit call() throws Exception {
        // The statement is borrowed from the dao's shared statement and must be released in the
        // finally block below, including when the delete throws.
        SupportSQLiteStatement acquire = this.dao.__preparedStmtOfDelete.acquire();
        String userId = this.userId;
        // A null user id or name is bound as SQL NULL, not as text.
        if (userId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, userId);
        }
        String name = this.name;
        if (name == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, name);
        }
        // If setTransactionSuccessful is not reached, endTransaction rolls the delete back, so an
        // exception leaves the table as it was.
        this.dao.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.dao.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.__db.endTransaction();
            this.dao.__preparedStmtOfDelete.release(acquire);
        }
    }
}

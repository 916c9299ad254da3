/*
 * Callable that runs the copy-flag update on the DAO's shared statement. It acquires the
 * statement, binds 1 and the username, executes it inside a transaction and returns the statement
 * to its pool in finally.
 */
package app.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Marks one user's default HE files as copied: sets alreadyCopyHe to 1 on the row with this
 * username, inside one transaction.
 */
public final class UserEntityDeleteByUsernameCallable implements Callable<Unit> {
    public final UserDaoImpl dao;
    public final String username;

    public UserEntityDeleteByUsernameCallable(UserDaoImpl userDaoImpl, String str) {
        this.dao = userDaoImpl;
        this.username = str;
    }

    @Override // java.util.concurrent.Callable
    public final Unit call() throws Exception {
        SupportSQLiteStatement acquire = this.dao.updateStatement.acquire();
        acquire.bindLong(1, 1L);
        if (this.username == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, this.username);
        }
        this.dao.database.beginTransaction();
        try {
            // The changed-row count is not checked, so an unknown or null username updates nothing
            // and the transaction still commits.
            acquire.executeUpdateDelete();
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
            this.dao.updateStatement.release(acquire);
        }
    }
}

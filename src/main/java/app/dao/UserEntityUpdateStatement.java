package app.dao;

import androidx.room.SharedSQLiteStatement;

import com.mitaza.app.db.AppDatabase;

/**
 * Parameter 1 is the copy state, 2 the username. A NULL username matches no row.
 */
public final class UserEntityUpdateStatement extends SharedSQLiteStatement {
    public UserEntityUpdateStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "UPDATE user_entity_table SET alreadyCopyHe = ?  WHERE username = ?";
    }
}

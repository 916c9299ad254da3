/*
 * Supplies the reusable SQL that deletes creator effect resource rows by user id and name.
 * Parameter 1 is the user id and parameter 2 is the name, and binders must follow that order.
 */
package app.dao;

import androidx.room.SharedSQLiteStatement;

import com.mitaza.app.db.AppDatabase;

public final class CreatorEffectResourceDeleteStatement extends SharedSQLiteStatement {
    public CreatorEffectResourceDeleteStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM creator_effect_resource_table WHERE  userId = ? and name = ?";
    }
}

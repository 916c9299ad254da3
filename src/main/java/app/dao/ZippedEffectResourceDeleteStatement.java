/*
 * Supplies the reusable SQL that deletes zipped effect resource rows by user id and by the id
 * column, not _id. Binders must fill the user id first, then the id.
 */
package app.dao;

import androidx.room.SharedSQLiteStatement;

import com.mitaza.app.db.AppDatabase;

public final class ZippedEffectResourceDeleteStatement extends SharedSQLiteStatement {
    public ZippedEffectResourceDeleteStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM zipped_effect_resource_table WHERE  userId = ? AND id =  ?";
    }
}

/*
 * Supplies the reusable SQL that sets the red-point flag on the rows matching a user id and name.
 * The parameters are the flag value (1 or 0), then the user id, then the name.
 */
package app.dao;

import androidx.room.SharedSQLiteStatement;

import com.mitaza.app.db.AppDatabase;

public final class CreatorEffectResourceRedPointUpdateStatement extends SharedSQLiteStatement {
    public CreatorEffectResourceRedPointUpdateStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "update creator_effect_resource_table set isShowRedPoint = ? WHERE userId = ? and name = ?";
    }
}

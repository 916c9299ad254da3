/*
 * Supplies Room with a shared DELETE that removes every preview_effect_resource_pack_table row
 * whose userId equals the single bound argument.
 */
package app.dao;

import androidx.room.SharedSQLiteStatement;

import com.mitaza.app.db.AppDatabase;

public final class PreviewEffectResourcePackDeleteByUserIdStatement extends SharedSQLiteStatement {
    public PreviewEffectResourcePackDeleteByUserIdStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM preview_effect_resource_pack_table WHERE  userId = ?";
    }
}

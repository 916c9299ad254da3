/*
 * Supplies Room with a shared DELETE that removes rows of preview_effect_resource_pack_table whose
 * _id equals the single bound argument.
 */
package app.dao;

import androidx.room.SharedSQLiteStatement;

import com.mitaza.app.db.AppDatabase;

public final class PreviewEffectResourceDeleteByIdStatement extends SharedSQLiteStatement {
    public PreviewEffectResourceDeleteByIdStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM preview_effect_resource_pack_table WHERE  _id = ?";
    }
}

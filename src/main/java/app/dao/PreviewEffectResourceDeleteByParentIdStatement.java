/*
 * Supplies Room with a shared DELETE that removes every preview_effect_resource_table row whose
 * parentId equals the bound argument; PreviewEffectResourceDaoImpl2.deletePreviewResources borrows
 * and binds it.
 */
package app.dao;

import androidx.room.SharedSQLiteStatement;

import com.mitaza.app.db.AppDatabase;

public final class PreviewEffectResourceDeleteByParentIdStatement extends SharedSQLiteStatement {
    public PreviewEffectResourceDeleteByParentIdStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM preview_effect_resource_table WHERE  parentId = ?";
    }
}

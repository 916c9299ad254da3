/*
 * Deletes ZippedEffectCategory rows by their value column. createQuery gives the one-parameter
 * delete and bind fills it from the entity, so only the value field decides which row is removed.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mitaza.app.db.AppDatabase;
import com.mitaza.app.entity.ZippedEffectCategory;

public final class ZippedEffectCategoryDeleteAdapter extends EntityDeletionOrUpdateAdapter<ZippedEffectCategory> {
    public ZippedEffectCategoryDeleteAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM `zipped_effect_category_table` WHERE `value` = ?";
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, ZippedEffectCategory zippedEffectCategory) {
        ZippedEffectCategory category = zippedEffectCategory;
        // A null value binds SQL NULL, and `value` = NULL is never true in SQL, so such a category
        // deletes nothing.
        if (category.getValue() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, category.getValue());
        }
    }
}

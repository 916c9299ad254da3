/*
 * Updates stored ZippedEffectCategory rows in full. createQuery sets all seven columns of the row
 * whose value matches, and bind fills the seven new values and then repeats the value as parameter
 * 8 for the WHERE clause.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mitaza.app.db.AppDatabase;
import com.mitaza.app.entity.ZippedEffectCategory;

public final class ZippedEffectCategoryUpdateAdapter extends EntityDeletionOrUpdateAdapter<ZippedEffectCategory> {
    public ZippedEffectCategoryUpdateAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // OR ABORT makes a constraint clash throw an exception. In the dao's list update, that
        // exception rolls back the whole transaction.
        return "UPDATE OR ABORT `zipped_effect_category_table` SET `value` = ?,`text` = ?,`itemEnText` = ?,`description` = ?,`sortOrder` = ?,`userId` = ?,`isRead` = ? WHERE `value` = ?";
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, ZippedEffectCategory zippedEffectCategory) {
        ZippedEffectCategory category = zippedEffectCategory;
        if (category.getValue() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, category.getValue());
        }
        if (category.getText() == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, category.getText());
        }
        if (category.getItemEnText() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, category.getItemEnText());
        }
        if (category.getDescription() == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, category.getDescription());
        }
        if (category.getSortOrder() == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            // The value is widened from float to double, and a null sortOrder stays SQL NULL.
            supportSQLiteStatement.bindDouble(5, category.getSortOrder().floatValue());
        }
        if (category.getUserId() == null) {
            supportSQLiteStatement.bindNull(6);
        } else {
            supportSQLiteStatement.bindString(6, category.getUserId());
        }
        supportSQLiteStatement.bindLong(7, category.isRead() ? 1L : 0L);
        // Parameter 8 is the match key and holds the same value as parameter 1, so for value
        // "neon" the statement ends WHERE `value` = 'neon'. Because of this, the update cannot
        // rename a category's value, and a null value matches no row.
        if (category.getValue() == null) {
            supportSQLiteStatement.bindNull(8);
        } else {
            supportSQLiteStatement.bindString(8, category.getValue());
        }
    }
}

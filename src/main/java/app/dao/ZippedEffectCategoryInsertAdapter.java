/*
 * Writes ZippedEffectCategory entities into the category table. createQuery gives a seven-column
 * insert, and bind copies the entity's fields into placeholders 1 to 7 in that column order, so
 * the query and bind must be changed together.
 */
package app.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mitaza.app.db.AppDatabase;
import com.mitaza.app.entity.ZippedEffectCategory;

public final class ZippedEffectCategoryInsertAdapter extends EntityInsertionAdapter<ZippedEffectCategory> {
    public ZippedEffectCategoryInsertAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // OR REPLACE means a row that clashes on a unique or primary key is deleted and the new
        // one inserted, so inserting the same category again overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `zipped_effect_category_table` (`value`,`text`,`itemEnText`,`description`,`sortOrder`,`userId`,`isRead`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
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
        // sortOrder is a nullable Float. A present value is widened to double for bindDouble, so
        // 2.5f is bound as 2.5.
        if (category.getSortOrder() == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindDouble(5, category.getSortOrder().floatValue());
        }
        if (category.getUserId() == null) {
            supportSQLiteStatement.bindNull(6);
        } else {
            supportSQLiteStatement.bindString(6, category.getUserId());
        }
        // The flag is stored as 1 or 0, and the dao's reader turns it back into a boolean with !=
        // 0.
        supportSQLiteStatement.bindLong(7, category.isRead() ? 1L : 0L);
    }
}

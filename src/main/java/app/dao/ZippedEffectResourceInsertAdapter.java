/*
 * Inserts ZippedEffectResource entities into the resource table. createQuery lists fifteen
 * columns, and bind fills the fifteen placeholders from the entity in the same order. The _id
 * placeholder passes through nullif, so an entity still carrying 0 there is written with NULL
 * instead of 0. Text fields and the category order are nullable and get SQL NULL when absent,
 * while _id, size, originalSize and delFlag are bound directly.
 */
package app.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mitaza.app.db.AppDatabase;
import com.mitaza.app.entity.ZippedEffectResource;

public final class ZippedEffectResourceInsertAdapter extends EntityInsertionAdapter<ZippedEffectResource> {
    public ZippedEffectResourceInsertAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // nullif(?, 0) gives NULL when the bound _id is 0 and the number itself otherwise, so 0
        // becomes NULL and 12 stays 12. If _id is the table's integer primary key, NULL makes
        // SQLite assign the next rowid. OR ABORT makes a key clash throw instead of overwriting
        // the stored row.
        return "INSERT OR ABORT INTO `zipped_effect_resource_table` (`_id`,`id`,`name`,`suffix`,`size`,`originalSize`,`createTime`,`delFlag`,`type`,`scope`,`effectCategory`,`effectCategoryEnText`,`effectCategoryCnText`,`effectCategoryOrder`,`userId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, ZippedEffectResource zippedEffectResource) {
        ZippedEffectResource resource = zippedEffectResource;
        // _id is bound as a plain number, and 0 is the one value the query turns into NULL.
        supportSQLiteStatement.bindLong(1, resource.get_id());
        if (resource.getId() == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, resource.getId());
        }
        if (resource.getName() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, resource.getName());
        }
        if (resource.getSuffix() == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, resource.getSuffix());
        }
        // size is bound as a floating-point value and originalSize as an integer, so the two
        // columns receive different numeric types.
        supportSQLiteStatement.bindDouble(5, resource.getSize());
        supportSQLiteStatement.bindLong(6, resource.getOriginalSize());
        if (resource.getCreateTime() == null) {
            supportSQLiteStatement.bindNull(7);
        } else {
            supportSQLiteStatement.bindString(7, resource.getCreateTime());
        }
        // delFlag is bound as an integer with no null case.
        supportSQLiteStatement.bindLong(8, resource.getDelFlag());
        if (resource.getType() == null) {
            supportSQLiteStatement.bindNull(9);
        } else {
            supportSQLiteStatement.bindString(9, resource.getType());
        }
        if (resource.getScope() == null) {
            supportSQLiteStatement.bindNull(10);
        } else {
            supportSQLiteStatement.bindString(10, resource.getScope());
        }
        if (resource.getEffectCategory() == null) {
            supportSQLiteStatement.bindNull(11);
        } else {
            supportSQLiteStatement.bindString(11, resource.getEffectCategory());
        }
        if (resource.getEffectCategoryEnText() == null) {
            supportSQLiteStatement.bindNull(12);
        } else {
            supportSQLiteStatement.bindString(12, resource.getEffectCategoryEnText());
        }
        if (resource.getEffectCategoryCnText() == null) {
            supportSQLiteStatement.bindNull(13);
        } else {
            supportSQLiteStatement.bindString(13, resource.getEffectCategoryCnText());
        }
        if (resource.getEffectCategoryOrder() == null) {
            supportSQLiteStatement.bindNull(14);
        } else {
            // A present category order is a Float widened to double, so 1.5f is stored as 1.5.
            supportSQLiteStatement.bindDouble(14, resource.getEffectCategoryOrder().floatValue());
        }
        if (resource.getUserId() == null) {
            supportSQLiteStatement.bindNull(15);
        } else {
            supportSQLiteStatement.bindString(15, resource.getUserId());
        }
    }
}

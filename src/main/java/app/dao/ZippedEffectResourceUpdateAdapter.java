/*
 * Updates stored ZippedEffectResource rows in full. createQuery sets all fifteen columns of the
 * row whose _id matches, and bind fills parameters 1 to 15 from the entity in column order, then
 * the _id again as parameter 16 for the WHERE clause. Because the key comes from the entity
 * itself, an update only lands on a row already stored under that _id.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mitaza.app.db.AppDatabase;
import com.mitaza.app.entity.ZippedEffectResource;

public final class ZippedEffectResourceUpdateAdapter extends EntityDeletionOrUpdateAdapter<ZippedEffectResource> {
    public ZippedEffectResourceUpdateAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // Unlike the insert, _id is bound as it is, with no nullif, so an entity whose _id is 0
        // matches only a row stored with _id 0. OR ABORT makes a constraint clash throw instead of
        // replacing another row.
        return "UPDATE OR ABORT `zipped_effect_resource_table` SET `_id` = ?,`id` = ?,`name` = ?,`suffix` = ?,`size` = ?,`originalSize` = ?,`createTime` = ?,`delFlag` = ?,`type` = ?,`scope` = ?,`effectCategory` = ?,`effectCategoryEnText` = ?,`effectCategoryCnText` = ?,`effectCategoryOrder` = ?,`userId` = ? WHERE `_id` = ?";
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, ZippedEffectResource zippedEffectResource) {
        ZippedEffectResource resource = zippedEffectResource;
        // SET `_id` writes back the same number used in the WHERE clause, so the key does not
        // change.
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
        // size goes in as a floating-point value and originalSize as an integer.
        supportSQLiteStatement.bindDouble(5, resource.getSize());
        supportSQLiteStatement.bindLong(6, resource.getOriginalSize());
        if (resource.getCreateTime() == null) {
            supportSQLiteStatement.bindNull(7);
        } else {
            supportSQLiteStatement.bindString(7, resource.getCreateTime());
        }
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
            // The order is widened from float to double, and a null order stays SQL NULL.
            supportSQLiteStatement.bindDouble(14, resource.getEffectCategoryOrder().floatValue());
        }
        if (resource.getUserId() == null) {
            supportSQLiteStatement.bindNull(15);
        } else {
            supportSQLiteStatement.bindString(15, resource.getUserId());
        }
        // Parameter 16 is the WHERE key, so for an entity with _id 42 the statement ends WHERE
        // `_id` = 42 and rewrites only that row.
        supportSQLiteStatement.bindLong(16, resource.get_id());
    }
}

/*
 * Turns one PreviewEffectResource into the eight arguments of an INSERT OR ABORT on
 * preview_effect_resource_table. Room's EntityInsertionAdapter calls bind once for each entity, on
 * a statement compiled from createQuery. Argument positions 1 to 8 follow the column list in
 * createQuery, so reordering only one side writes values into the wrong columns.
 */
package app.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mitaza.app.db.AppDatabase;
import com.mitaza.app.entity.PreviewEffectResource;

public final class PreviewEffectResourceInsertAdapter2 extends EntityInsertionAdapter<PreviewEffectResource> {
    public PreviewEffectResourceInsertAdapter2(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, PreviewEffectResource previewEffectResource) {
        PreviewEffectResource resource = previewEffectResource;
        // Each nullable text field binds SQL NULL rather than a string when the getter returns
        // null.
        if (resource.getId() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, resource.getId());
        }
        if (resource.getName() == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, resource.getName());
        }
        if (resource.getType() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, resource.getType());
        }
        supportSQLiteStatement.bindLong(4, resource.getDuration());
        // The boolean is stored as 1 or 0, which the DAO reads back with getInt, treating 0 as
        // false.
        supportSQLiteStatement.bindLong(5, (long) (resource.isAddCreator() ? 1 : 0));
        if (resource.getParentId() == null) {
            supportSQLiteStatement.bindNull(6);
        } else {
            supportSQLiteStatement.bindString(6, resource.getParentId());
        }
        if (resource.getHePath() == null) {
            supportSQLiteStatement.bindNull(7);
        } else {
            supportSQLiteStatement.bindString(7, resource.getHePath());
        }
        if (resource.getMediaPath() == null) {
            supportSQLiteStatement.bindNull(8);
        } else {
            supportSQLiteStatement.bindString(8, resource.getMediaPath());
        }
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // OR ABORT makes a row that breaks a table constraint, such as a duplicate key, fail the
        // statement with an exception instead of replacing the existing row.
        return "INSERT OR ABORT INTO `preview_effect_resource_table` (`_id`,`name`,`type`,`duration`,`isAddCreator`,`parentId`,`hePath`,`mediaPath`) VALUES (?,?,?,?,?,?,?,?)";
    }
}

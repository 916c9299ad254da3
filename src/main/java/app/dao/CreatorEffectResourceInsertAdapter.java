/*
 * Writes one CreatorEffectResource as a new row. createQuery gives the eight-column insert, and
 * bind copies the entity's fields into the placeholders in the same column order, so the query and
 * bind must be changed together.
 */
package app.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mitaza.app.db.AppDatabase;
import com.mitaza.app.entity.CreatorEffectResource;

public final class CreatorEffectResourceInsertAdapter extends EntityInsertionAdapter<CreatorEffectResource> {
    public CreatorEffectResourceInsertAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // OR ABORT makes a clash on a unique or primary key fail this insert with an exception
        // instead of replacing the stored row.
        return "INSERT OR ABORT INTO `creator_effect_resource_table` (`_id`,`name`,`userId`,`heDuration`,`mediaDuration`,`hePath`,`mediaPath`,`isShowRedPoint`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, CreatorEffectResource creatorEffectResource) {
        CreatorEffectResource resource = creatorEffectResource;
        // Each nullable text field takes bindNull when absent, so the column stores SQL NULL
        // rather than a string.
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
        if (resource.getUserId() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, resource.getUserId());
        }
        // Both durations are bound directly as integers with no null check.
        supportSQLiteStatement.bindLong(4, resource.getHeDuration());
        supportSQLiteStatement.bindLong(5, resource.getMediaDuration());
        if (resource.getHePath() == null) {
            supportSQLiteStatement.bindNull(6);
        } else {
            supportSQLiteStatement.bindString(6, resource.getHePath());
        }
        if (resource.getMediaPath() == null) {
            supportSQLiteStatement.bindNull(7);
        } else {
            supportSQLiteStatement.bindString(7, resource.getMediaPath());
        }
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false, and
        // readers must compare it with 0.
        supportSQLiteStatement.bindLong(8, resource.isShowRedPoint() ? 1L : 0L);
    }
}

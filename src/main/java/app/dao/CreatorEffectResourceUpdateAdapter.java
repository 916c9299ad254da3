/*
 * Rewrites a stored CreatorEffectResource in full. createQuery sets all eight columns of the row
 * whose _id matches, and bind fills those eight values and then the _id again for the WHERE
 * clause.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mitaza.app.db.AppDatabase;
import com.mitaza.app.entity.CreatorEffectResource;

public final class CreatorEffectResourceUpdateAdapter extends EntityDeletionOrUpdateAdapter<CreatorEffectResource> {
    public CreatorEffectResourceUpdateAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // OR ABORT makes a constraint clash fail with an exception, and the row stays as it was.
        return "UPDATE OR ABORT `creator_effect_resource_table` SET `_id` = ?,`name` = ?,`userId` = ?,`heDuration` = ?,`mediaDuration` = ?,`hePath` = ?,`mediaPath` = ?,`isShowRedPoint` = ? WHERE `_id` = ?";
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, CreatorEffectResource creatorEffectResource) {
        CreatorEffectResource resource = creatorEffectResource;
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
        // Durations go in as integers without a null check, and the flag below is stored as 1 or
        // 0.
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
        supportSQLiteStatement.bindLong(8, resource.isShowRedPoint() ? 1L : 0L);
        // Parameter 9 is the WHERE key and reuses the id bound as parameter 1, so the row keeps
        // its _id: for id "a1" the statement runs SET `_id` = 'a1' ... WHERE `_id` = 'a1'. A null
        // id binds NULL here, and `_id` = NULL is never true in SQL, so then no row is updated.
        if (resource.getId() == null) {
            supportSQLiteStatement.bindNull(9);
        } else {
            supportSQLiteStatement.bindString(9, resource.getId());
        }
    }
}

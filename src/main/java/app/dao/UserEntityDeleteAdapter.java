/*
 * Binds a UserEntity's username into a keyed DELETE on user_entity_table, so Room's delete
 * handling removes only the rows that carry that username.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mitaza.app.db.AppDatabase;
import com.mitaza.app.entity.UserEntity;

/**
 * Deletes a user by its username alone. Every other field of the passed object is ignored.
 */
public final class UserEntityDeleteAdapter extends EntityDeletionOrUpdateAdapter<UserEntity> {
    public UserEntityDeleteAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM `user_entity_table` WHERE `username` = ?";
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, UserEntity userEntity) {
        // A null username binds NULL, which = never matches, so nothing is deleted.
        if (userEntity.getUsername() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, userEntity.getUsername());
        }
    }
}

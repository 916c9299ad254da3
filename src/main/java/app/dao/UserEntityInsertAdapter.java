/*
 * Room insertion adapter for user_entity_table. It reuses bindUser, so its thirteen parameters
 * line up with the first thirteen of the update statement.
 */
package app.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mitaza.app.db.AppDatabase;
import com.mitaza.app.entity.UserEntity;

/**
 * Writes a UserEntity as one row. OR REPLACE overwrites a stored user with the same username.
 */
public final class UserEntityInsertAdapter extends EntityInsertionAdapter<UserEntity> {
    public UserEntityInsertAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `user_entity_table` (`id`,`username`,`realname`,`expireTime`,`loginTime`,`roleName`,`roleId`,`roleCode`,`customerGroup`,`company`,`project`,`job`,`alreadyCopyHe`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, UserEntity userEntity) {
        // alreadyCopyHe is written as 1 or 0. Every text field, username included, may bind NULL.
        UserEntityDeleteMultipleStatement.bindUser(supportSQLiteStatement, userEntity);
    }
}

package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mitaza.app.db.AppDatabase;
import com.mitaza.app.entity.UserEntity;

/**
 * The update adapter of user_entity_table (UserDaoImpl.updateUsers runs handleMultiple on it):
 * rewrites every column of the row found by its username. Parameter 14 is the lookup key.
 */
public final class UserEntityDeleteMultipleStatement extends EntityDeletionOrUpdateAdapter<UserEntity> {
    public UserEntityDeleteMultipleStatement(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "UPDATE OR ABORT `user_entity_table` SET `id` = ?,`username` = ?,`realname` = ?,`expireTime` = ?,`loginTime` = ?,`roleName` = ?,`roleId` = ?,`roleCode` = ?,`customerGroup` = ?,`company` = ?,`project` = ?,`job` = ?,`alreadyCopyHe` = ? WHERE `username` = ?";
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, UserEntity userEntity) {
        bindUser(supportSQLiteStatement, userEntity);
        UserEntity user = userEntity;
        if (user.getUsername() == null) {
            supportSQLiteStatement.bindNull(14);
        } else {
            supportSQLiteStatement.bindString(14, user.getUsername());
        }
    }

    /**
     * Binds the thirteen columns in table order; the insert adapter uses the same positions.
     */
    static void bindUser(SupportSQLiteStatement supportSQLiteStatement, UserEntity userEntity) {
        UserEntity user = userEntity;
        String[] texts = {user.getId(), user.getUsername(), user.getRealname(), user.getExpireTime(), user.getLoginTime(), user.getRoleName(), user.getRoleId(), user.getRoleCode(), user.getCustomerGroup(), user.getCompany(), user.getProject(), user.getJob()};
        // Indexes 1 to 12 follow the column list; null text binds SQL NULL.
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] == null) {
                supportSQLiteStatement.bindNull(i + 1);
            } else {
                supportSQLiteStatement.bindString(i + 1, texts[i]);
            }
        }
        supportSQLiteStatement.bindLong(13, user.getAlreadyCopyHe() ? 1L : 0L);
    }
}

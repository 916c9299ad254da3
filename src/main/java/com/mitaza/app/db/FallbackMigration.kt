/*
 * Takes a version-1 database straight to version 16 by rebuilding the user and zipped effect
 * resource tables. Each table is recreated under a _tmp name with a fixed column set and its rows
 * are copied across by an explicit column list. The original is then dropped and the copy renamed
 * into place. Columns absent from those lists are discarded, and the user table ends up keyed on
 * id.
 */
package com.mitaza.app.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class FallbackMigration(): Migration(1, 16) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The rebuilt user table has no loginTime or alreadyCopyHe column and its primary key is
        // id, so two source rows sharing an id make the copy below fail.
        database.execSQL("CREATE TABLE IF NOT EXISTS `user_entity_table_tmp` \n" +
                                 "(\n" +
                                 "`id` TEXT NOT NULL, \n" +
                                 " `username` TEXT NOT NULL, \n" +
                                 " `realname` TEXT, \n" +
                                 " `expireTime` TEXT, \n" +
                                 " `roleName` TEXT NOT NULL, \n" +
                                 " `roleId` TEXT NOT NULL, \n" +
                                 " `roleCode` TEXT NOT NULL, \n" +
                                 " `customerGroup` TEXT, \n" +
                                 " `company` TEXT, \n" +
                                 " `project` TEXT, \n" +
                                 " `job` TEXT, \n" +
                                 " PRIMARY KEY(`id`)\n" +
                                 ")")
        // Every listed column must exist in the source table, or SQLite rejects the SELECT and the
        // migration throws.
        database.execSQL("INSERT INTO user_entity_table_tmp\n" +
                                 "(id, username, realname, expireTime, roleName, roleId, roleCode, customerGroup, company, project, job)\n" +
                                 "SELECT \n" +
                                 "id, username, realname, expireTime, roleName, roleId, roleCode, customerGroup, company, project, job\n" +
                                 "FROM user_entity_table")
        // Copying explicit _id values keeps the existing keys, and AUTOINCREMENT continues after
        // the highest one.
        database.execSQL("CREATE TABLE IF NOT EXISTS `zipped_effect_resource_table_tmp`\n" +
                                 " (\n" +
                                 " `userId` TEXT NOT NULL, \n" +
                                 " `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \n" +
                                 " `id` TEXT NOT NULL, \n" +
                                 " `name` TEXT NOT NULL, \n" +
                                 " `suffix` TEXT NOT NULL, \n" +
                                 " `size` REAL NOT NULL, \n" +
                                 " `originalSize` INTEGER NOT NULL, \n" +
                                 " `createTime` TEXT NOT NULL, \n" +
                                 " `delFlag` INTEGER NOT NULL, \n" +
                                 " `type` TEXT NOT NULL \n" +
                                 " )")
        database.execSQL("INSERT INTO zipped_effect_resource_table_tmp\n" +
                                 "(userId, _id, id, name, suffix, size, originalSize, createTime, delFlag, type)\n" +
                                 "SELECT \n" +
                                 "userId, _id, id, name, suffix, size, originalSize, createTime, delFlag, type\n" +
                                 "FROM zipped_effect_resource_table")
        // The drops run only after both copies succeed, so the rows already sit in the _tmp tables
        // when the originals are removed.
        database.execSQL("DROP TABLE user_entity_table")
        database.execSQL("DROP TABLE zipped_effect_resource_table")
        // Renaming needs the original names to be free, which is why it follows the drops.
        database.execSQL("ALTER TABLE user_entity_table_tmp RENAME TO user_entity_table")
        database.execSQL("ALTER TABLE zipped_effect_resource_table_tmp RENAME TO zipped_effect_resource_table")
    }
}

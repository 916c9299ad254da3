/*
 * Moves schema 14 to 15 by creating two new tables, one for preview effect resources and one for
 * preview effect resource packs, each keyed by a non-null text _id. Existing tables are left
 * untouched.
 */
package com.mitaza.app.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class AppDatabaseMigration14To15 : Migration(14, 15) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // IF NOT EXISTS leaves a same-named table as it is, so that table's columns must already
        // match or Room's post-migration check fails.
        database.execSQL("CREATE TABLE IF NOT EXISTS `preview_effect_resource_table` " +
                                 "(`_id` TEXT NOT NULL, " +
                                 "`name` TEXT NOT NULL, " +
                                 "`type` TEXT NOT NULL, " +
                                 "`duration` INTEGER NOT NULL, " +
                                 "`isAddCreator` INTEGER NOT NULL, " +
                                 "`parentId` TEXT NOT NULL, " +
                                 "`hePath` TEXT NOT NULL, " +
                                 "`mediaPath` TEXT, " +
                                 "PRIMARY KEY(`_id`))"
        )
        // mediaPath above is the only nullable column across both tables.
        database.execSQL("CREATE TABLE IF NOT EXISTS `preview_effect_resource_pack_table` " +
                                 "(`_id` TEXT NOT NULL, " +
                                 "`name` TEXT NOT NULL, " +
                                 "`userId` TEXT NOT NULL, " +
                                 "`md5` TEXT NOT NULL, " +
                                 "`importTime` INTEGER NOT NULL, " +
                                 "`filePath` TEXT NOT NULL, " +
                                 "PRIMARY KEY(`_id`))"
        )
    }
}

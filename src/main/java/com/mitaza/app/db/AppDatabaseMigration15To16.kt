/*
 * Moves schema 15 to 16 by adding an empty creator effect resource table keyed by text _id. Both
 * durations and isShowRedPoint are non-null integers, mediaPath is the only nullable column, and
 * no existing table changes.
 */
package com.mitaza.app.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class AppDatabaseMigration15To16 : Migration(15, 16) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `creator_effect_resource_table` " +
                                 "(`_id` TEXT NOT NULL, " +
                                 "`name` TEXT NOT NULL, " +
                                 "`userId` TEXT NOT NULL, " +
                                 "`heDuration` INTEGER NOT NULL, " +
                                 "`mediaDuration` INTEGER NOT NULL, " +
                                 "`hePath` TEXT NOT NULL, " +
                                 "`isShowRedPoint` INTEGER NOT NULL, " +
                                 "`mediaPath` TEXT, " +
                                 "PRIMARY KEY(`_id`))")
    }
}

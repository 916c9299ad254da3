/*
 * Moves schema 13 to 14 by discarding the user table and recreating it empty with the version-14
 * columns, keyed on username.
 */
package com.mitaza.app.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class AppDatabaseMigration13To14 : Migration(13, 14) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Dropping first means no user rows survive, and without IF EXISTS this statement fails if
        // the table is absent.
        database.execSQL("DROP TABLE user_entity_table")
        // Column names, types and nullability must match Room's expected schema for the user
        // entity, since Room validates the tables after migrating.
        database.execSQL("CREATE TABLE IF NOT EXISTS `user_entity_table` " +
                                 "(`id` TEXT NOT NULL, " +
                                 "`username` TEXT NOT NULL," +
                                 "`realname` TEXT, " +
                                 "`expireTime` TEXT, " +
                                 "`loginTime` TEXT, " +
                                 "`roleName` TEXT NOT NULL, " +
                                 "`roleId` TEXT NOT NULL, " +
                                 "`roleCode` TEXT NOT NULL, " +
                                 "`customerGroup` TEXT, " +
                                 "`company` TEXT, " +
                                 "`project` TEXT, " +
                                 "`job` TEXT, " +
                                 "`alreadyCopyHe` INTEGER NOT NULL, " +
                                 "PRIMARY KEY(`username`))"
        )
    }
}

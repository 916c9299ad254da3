/*
 * Room Migration from version 0 to 0 whose migrate leaves the database unchanged.
 */
package com.mitaza.app.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * 默认实现，不做任何迁移
 */
class DefaultMigration: Migration(0, 0) {
    override fun migrate(database: SupportSQLiteDatabase) {
    }
}

/*
 * Declares the Room database over six entity tables at schema version 16 with schema export on,
 * and gives one abstract DAO accessor per table for Room to implement. The companion keeps the
 * stepwise migration objects for 13 to 14, 14 to 15 and 15 to 16, a private 5 to 6 step, and a
 * volatile INSTANCE slot.
 */
package com.mitaza.app.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.mitaza.app.entity.CreatorEffectResource
import com.mitaza.app.entity.PreviewEffectResource
import com.mitaza.app.entity.PreviewEffectResourcePack
import com.mitaza.app.entity.UserEntity
import com.mitaza.app.entity.ZippedEffectCategory
import com.mitaza.app.entity.ZippedEffectResource
import app.dao.CreatorEffectResourceDao
import app.dao.PreviewEffectResourceDao
import app.dao.PreviewEffectResourcePackDao
import app.dao.UserEntityDao
import app.dao.ZippedEffectCategoryDao
import app.dao.ZippedEffectResourceDao

/**
 * 添加新表时需要同步添加Migration
 */
@Database(entities = [
    UserEntity::class,
    ZippedEffectResource::class,
    ZippedEffectCategory::class,
    PreviewEffectResource::class,
    PreviewEffectResourcePack::class,
    CreatorEffectResource::class
                     ],
          version = 16,
          exportSchema = true
)
abstract class AppDatabase : RoomDatabase() {
    companion object {
        val MIGRATION_13_14 = AppDatabaseMigration13To14()
        val MIGRATION_14_15 = AppDatabaseMigration14To15()
        val MIGRATION_15_16 = AppDatabaseMigration15To16()

        /**
         * Volatile makes a write to INSTANCE from one thread visible to reads on other threads.
         */
        @Volatile
        var INSTANCE: AppDatabase? = null

        private val MIGRATION_5_6 = object : Migration(5,6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite can add a NOT NULL column only with a default, and that default fills the
                // new column on every existing row.
                database.execSQL("ALTER TABLE zipped_effect_resource_table ADD COLUMN `scope` TEXT NOT NULL DEFAULT ''")
            }
        }
    }
    abstract fun creatorEffectResourceDao() : CreatorEffectResourceDao
    abstract fun zippedEffectCategoryDao() : ZippedEffectCategoryDao
    abstract fun previewEffectResourcePackDao() : PreviewEffectResourcePackDao
    abstract fun previewEffectResourceDao() : PreviewEffectResourceDao
    abstract fun zippedEffectResourceDao() : ZippedEffectResourceDao
    abstract fun userDao() : UserEntityDao
}

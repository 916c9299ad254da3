/*
 * Declares the app's SQLite schema of six tables and supplies the six DAO accessors, all on top of
 * Room's open-helper machinery. When the file is opened, the delegate built in createOpenHelper
 * creates the tables on a fresh database, checks each existing table against the expected column
 * layout, and stores the open connection for change tracking. The invalidation tracker watches the
 * same six tables so observers learn of writes, while clearAllTables empties them in one
 * transaction and then compacts the file. Each DAO accessor builds its object on first call and
 * caches it in a volatile field, so later calls return that cached instance.
 */
package com.mitaza.app.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.dao.CreatorEffectResourceDao;
import app.dao.CreatorEffectResourceDaoImpl;
import app.dao.PreviewEffectResourceDao;
import app.dao.PreviewEffectResourceDaoImpl;
import app.dao.PreviewEffectResourceDaoImpl2;
import app.dao.PreviewEffectResourcePackDao;
import app.dao.UserDaoImpl;
import app.dao.UserEntityDao;
import app.dao.ZippedEffectCategoryDao;
import app.dao.ZippedEffectCategoryDaoImpl;
import app.dao.ZippedEffectResourceDao;
import app.dao.ZippedEffectResourceDaoImpl;

/**
 * Implements the abstract DAO accessors and framework hooks of AppDatabase; mCallbacks, mDatabase
 * and the transaction helpers used below are inherited rather than declared here.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO instances, one per accessor method below. They are volatile so that a thread
   * reading a non-null value on the unlocked fast path also sees the fully constructed object.
   */
  public volatile UserDaoImpl userDao;

  public volatile ZippedEffectResourceDaoImpl zippedEffectResourceDao;

  public volatile ZippedEffectCategoryDaoImpl zippedEffectCategoryDao;

  /**
   * Holds the PreviewEffectResourceDaoImpl2 object that previewEffectResourceDao() creates, so
   * this field's type must stay the class that accessor instantiates.
   */
  public volatile PreviewEffectResourceDaoImpl2 previewEffectResourceDao;

  /**
   * Holds the PreviewEffectResourceDaoImpl object that previewEffectResourcePackDao() creates,
   * despite the field and class names differing in wording.
   */
  public volatile PreviewEffectResourceDaoImpl previewEffectResourcePackDao;

  public volatile CreatorEffectResourceDaoImpl creatorEffectResourceDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is given schema version 16, and the two strings after it go to RoomOpenHelper,
    // which compares the first one with the hash stored in room_master_table when an existing file
    // is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(16) {
      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        // The primary key is username, not id, so two rows may share an id but a second row with
        // an existing username conflicts on insert; id is only NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_entity_table` (`id` TEXT NOT NULL, `username` TEXT NOT NULL, `realname` TEXT, `expireTime` TEXT, `loginTime` TEXT, `roleName` TEXT NOT NULL, `roleId` TEXT NOT NULL, `roleCode` TEXT NOT NULL, `customerGroup` TEXT, `company` TEXT, `project` TEXT, `job` TEXT, `alreadyCopyHe` INTEGER NOT NULL, PRIMARY KEY(`username`))");
        // `_id` is an autoincrementing integer key, separate from the text `id` column, which
        // carries no uniqueness rule, so repeated `id` values are accepted. `scope` gets '' when
        // an insert leaves it out.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `zipped_effect_resource_table` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `suffix` TEXT NOT NULL, `size` REAL NOT NULL, `originalSize` INTEGER NOT NULL, `createTime` TEXT NOT NULL, `delFlag` INTEGER NOT NULL, `type` TEXT NOT NULL, `scope` TEXT NOT NULL DEFAULT '', `effectCategory` TEXT, `effectCategoryEnText` TEXT, `effectCategoryCnText` TEXT, `effectCategoryOrder` REAL, `userId` TEXT NOT NULL)");
        // Categories are keyed by `value`; `sortOrder` and `description` are the only nullable
        // columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `zipped_effect_category_table` (`value` TEXT NOT NULL, `text` TEXT NOT NULL, `itemEnText` TEXT NOT NULL, `description` TEXT, `sortOrder` REAL, `userId` TEXT NOT NULL, `isRead` INTEGER NOT NULL, PRIMARY KEY(`value`))");
        // Rows are keyed by a text `_id`; `mediaPath` is the only column allowed to be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `preview_effect_resource_table` (`_id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `duration` INTEGER NOT NULL, `isAddCreator` INTEGER NOT NULL, `parentId` TEXT NOT NULL, `hePath` TEXT NOT NULL, `mediaPath` TEXT, PRIMARY KEY(`_id`))");
        // Packs are keyed by a text `_id`, and every column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `preview_effect_resource_pack_table` (`_id` TEXT NOT NULL, `name` TEXT NOT NULL, `userId` TEXT NOT NULL, `md5` TEXT NOT NULL, `importTime` INTEGER NOT NULL, `filePath` TEXT NOT NULL, PRIMARY KEY(`_id`))");
        // Keyed by a text `_id`; as in the preview table, `mediaPath` may be null while `hePath`
        // may not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `creator_effect_resource_table` (`_id` TEXT NOT NULL, `name` TEXT NOT NULL, `userId` TEXT NOT NULL, `heDuration` INTEGER NOT NULL, `mediaDuration` INTEGER NOT NULL, `hePath` TEXT NOT NULL, `mediaPath` TEXT, `isShowRedPoint` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // Room's bookkeeping table lives beside the app tables but is left out of dropAllTables,
        // the invalidation tracker and clearAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps exactly one row, so running this again
        // overwrites the stored hash instead of failing on the primary key. The hash written is
        // the same string passed as the first hash argument to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f72cb99c74c1fb0ab0ee35a4c26dd4b6')");
      }

      // Drops only the six app tables, leaving room_master_table, and then tells each registered
      // callback about the destructive migration.
      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `user_entity_table`");
        _db.execSQL("DROP TABLE IF EXISTS `zipped_effect_resource_table`");
        _db.execSQL("DROP TABLE IF EXISTS `zipped_effect_category_table`");
        _db.execSQL("DROP TABLE IF EXISTS `preview_effect_resource_table`");
        _db.execSQL("DROP TABLE IF EXISTS `preview_effect_resource_pack_table`");
        _db.execSQL("DROP TABLE IF EXISTS `creator_effect_resource_table`");
        // mCallbacks may be null when no callbacks were registered, which is why every hook below
        // checks for null before looping.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Only forwards creation to registered callbacks; the tables themselves are made in
      // createAllTables.
      @Override
      public final void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // The order matters: mDatabase is set first, then the invalidation tracker is initialised on
      // this same connection, and only then do user callbacks run, so they see a database that is
      // ready for tracked queries.
      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step and removes FTS content-sync triggers through DBUtil; none
      // of the six tables declared here is an FTS table.
      @Override
      public final void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing needs to run after a migration, so this hook is empty.
      @Override
      public final void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // For each table, builds the expected TableInfo, reads the actual layout with TableInfo.read
      // and compares the two with equals. Column arguments are name, type affinity, NOT NULL flag,
      // primary-key position (0 means not in the key), default SQL text and origin. The first
      // mismatch returns at once, so later tables go unchecked in that run.
      @Override
      public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The initial capacity of 13 equals the number of columns put into the map below.
        final HashMap<String, TableInfo.Column> _columnsUserEntityTable = new HashMap<String, TableInfo.Column>(13);
        _columnsUserEntityTable.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Primary-key position 1 marks username as the first and only key column, matching PRIMARY
        // KEY(`username`), while id above carries position 0.
        _columnsUserEntityTable.put("username", new TableInfo.Column("username", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserEntityTable.put("realname", new TableInfo.Column("realname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserEntityTable.put("expireTime", new TableInfo.Column("expireTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserEntityTable.put("loginTime", new TableInfo.Column("loginTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserEntityTable.put("roleName", new TableInfo.Column("roleName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserEntityTable.put("roleId", new TableInfo.Column("roleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserEntityTable.put("roleCode", new TableInfo.Column("roleCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserEntityTable.put("customerGroup", new TableInfo.Column("customerGroup", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserEntityTable.put("company", new TableInfo.Column("company", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserEntityTable.put("project", new TableInfo.Column("project", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserEntityTable.put("job", new TableInfo.Column("job", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserEntityTable.put("alreadyCopyHe", new TableInfo.Column("alreadyCopyHe", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty because the CREATE statement declares no foreign keys or indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserEntityTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserEntityTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserEntityTable = new TableInfo("user_entity_table", _columnsUserEntityTable, _foreignKeysUserEntityTable, _indicesUserEntityTable);
        final TableInfo _existingUserEntityTable = TableInfo.read(_db, "user_entity_table");
        // A false result carries the table and entity name plus both layouts, and RoomOpenHelper
        // treats it as a failed open.
        if (!_infoUserEntityTable.equals(_existingUserEntityTable)) {
          return new RoomOpenHelper.ValidationResult(false, "user_entity_table(com.mitaza.app.entity.UserEntity).\n"
                  + " Expected:\n" + _infoUserEntityTable + "\n"
                  + " Found:\n" + _existingUserEntityTable);
        }
        // The capacity of 15 matches the fifteen columns of the CREATE statement for this table.
        final HashMap<String, TableInfo.Column> _columnsZippedEffectResourceTable = new HashMap<String, TableInfo.Column>(15);
        // The AUTOINCREMENT keyword is not part of TableInfo, so only the INTEGER type, NOT NULL
        // and key position 1 are compared for `_id`.
        _columnsZippedEffectResourceTable.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZippedEffectResourceTable.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZippedEffectResourceTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZippedEffectResourceTable.put("suffix", new TableInfo.Column("suffix", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // `size` is REAL while `originalSize` is INTEGER, so the two are compared under different
        // affinities.
        _columnsZippedEffectResourceTable.put("size", new TableInfo.Column("size", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZippedEffectResourceTable.put("originalSize", new TableInfo.Column("originalSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZippedEffectResourceTable.put("createTime", new TableInfo.Column("createTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZippedEffectResourceTable.put("delFlag", new TableInfo.Column("delFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZippedEffectResourceTable.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is given as SQL text including its quotes, "''", because that is how the
        // DEFAULT '' clause is read back from the file.
        _columnsZippedEffectResourceTable.put("scope", new TableInfo.Column("scope", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsZippedEffectResourceTable.put("effectCategory", new TableInfo.Column("effectCategory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZippedEffectResourceTable.put("effectCategoryEnText", new TableInfo.Column("effectCategoryEnText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZippedEffectResourceTable.put("effectCategoryCnText", new TableInfo.Column("effectCategoryCnText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZippedEffectResourceTable.put("effectCategoryOrder", new TableInfo.Column("effectCategoryOrder", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZippedEffectResourceTable.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysZippedEffectResourceTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesZippedEffectResourceTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZippedEffectResourceTable = new TableInfo("zipped_effect_resource_table", _columnsZippedEffectResourceTable, _foreignKeysZippedEffectResourceTable, _indicesZippedEffectResourceTable);
        final TableInfo _existingZippedEffectResourceTable = TableInfo.read(_db, "zipped_effect_resource_table");
        if (!_infoZippedEffectResourceTable.equals(_existingZippedEffectResourceTable)) {
          return new RoomOpenHelper.ValidationResult(false, "zipped_effect_resource_table(com.mitaza.app.entity.ZippedEffectResource).\n"
                  + " Expected:\n" + _infoZippedEffectResourceTable + "\n"
                  + " Found:\n" + _existingZippedEffectResourceTable);
        }
        // Seven columns, with `value` at key position 1, matching PRIMARY KEY(`value`).
        final HashMap<String, TableInfo.Column> _columnsZippedEffectCategoryTable = new HashMap<String, TableInfo.Column>(7);
        _columnsZippedEffectCategoryTable.put("value", new TableInfo.Column("value", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZippedEffectCategoryTable.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZippedEffectCategoryTable.put("itemEnText", new TableInfo.Column("itemEnText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZippedEffectCategoryTable.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZippedEffectCategoryTable.put("sortOrder", new TableInfo.Column("sortOrder", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZippedEffectCategoryTable.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZippedEffectCategoryTable.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysZippedEffectCategoryTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesZippedEffectCategoryTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZippedEffectCategoryTable = new TableInfo("zipped_effect_category_table", _columnsZippedEffectCategoryTable, _foreignKeysZippedEffectCategoryTable, _indicesZippedEffectCategoryTable);
        final TableInfo _existingZippedEffectCategoryTable = TableInfo.read(_db, "zipped_effect_category_table");
        if (!_infoZippedEffectCategoryTable.equals(_existingZippedEffectCategoryTable)) {
          return new RoomOpenHelper.ValidationResult(false, "zipped_effect_category_table(com.mitaza.app.entity.ZippedEffectCategory).\n"
                  + " Expected:\n" + _infoZippedEffectCategoryTable + "\n"
                  + " Found:\n" + _existingZippedEffectCategoryTable);
        }
        // Eight columns keyed by the text `_id`; `mediaPath` is the only one with the NOT NULL
        // flag false.
        final HashMap<String, TableInfo.Column> _columnsPreviewEffectResourceTable = new HashMap<String, TableInfo.Column>(8);
        _columnsPreviewEffectResourceTable.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreviewEffectResourceTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreviewEffectResourceTable.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreviewEffectResourceTable.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreviewEffectResourceTable.put("isAddCreator", new TableInfo.Column("isAddCreator", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreviewEffectResourceTable.put("parentId", new TableInfo.Column("parentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreviewEffectResourceTable.put("hePath", new TableInfo.Column("hePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreviewEffectResourceTable.put("mediaPath", new TableInfo.Column("mediaPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPreviewEffectResourceTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPreviewEffectResourceTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPreviewEffectResourceTable = new TableInfo("preview_effect_resource_table", _columnsPreviewEffectResourceTable, _foreignKeysPreviewEffectResourceTable, _indicesPreviewEffectResourceTable);
        final TableInfo _existingPreviewEffectResourceTable = TableInfo.read(_db, "preview_effect_resource_table");
        if (!_infoPreviewEffectResourceTable.equals(_existingPreviewEffectResourceTable)) {
          return new RoomOpenHelper.ValidationResult(false, "preview_effect_resource_table(com.mitaza.app.entity.PreviewEffectResource).\n"
                  + " Expected:\n" + _infoPreviewEffectResourceTable + "\n"
                  + " Found:\n" + _existingPreviewEffectResourceTable);
        }
        // Six columns, all NOT NULL, keyed by the text `_id`.
        final HashMap<String, TableInfo.Column> _columnsPreviewEffectResourcePackTable = new HashMap<String, TableInfo.Column>(6);
        _columnsPreviewEffectResourcePackTable.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreviewEffectResourcePackTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreviewEffectResourcePackTable.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreviewEffectResourcePackTable.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreviewEffectResourcePackTable.put("importTime", new TableInfo.Column("importTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreviewEffectResourcePackTable.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPreviewEffectResourcePackTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPreviewEffectResourcePackTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPreviewEffectResourcePackTable = new TableInfo("preview_effect_resource_pack_table", _columnsPreviewEffectResourcePackTable, _foreignKeysPreviewEffectResourcePackTable, _indicesPreviewEffectResourcePackTable);
        final TableInfo _existingPreviewEffectResourcePackTable = TableInfo.read(_db, "preview_effect_resource_pack_table");
        if (!_infoPreviewEffectResourcePackTable.equals(_existingPreviewEffectResourcePackTable)) {
          return new RoomOpenHelper.ValidationResult(false, "preview_effect_resource_pack_table(com.mitaza.app.entity.PreviewEffectResourcePack).\n"
                  + " Expected:\n" + _infoPreviewEffectResourcePackTable + "\n"
                  + " Found:\n" + _existingPreviewEffectResourcePackTable);
        }
        // Eight columns keyed by the text `_id`; `heDuration` and `mediaDuration` are INTEGER and
        // `mediaPath` may be null.
        final HashMap<String, TableInfo.Column> _columnsCreatorEffectResourceTable = new HashMap<String, TableInfo.Column>(8);
        _columnsCreatorEffectResourceTable.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreatorEffectResourceTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreatorEffectResourceTable.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreatorEffectResourceTable.put("heDuration", new TableInfo.Column("heDuration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreatorEffectResourceTable.put("mediaDuration", new TableInfo.Column("mediaDuration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreatorEffectResourceTable.put("hePath", new TableInfo.Column("hePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreatorEffectResourceTable.put("mediaPath", new TableInfo.Column("mediaPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreatorEffectResourceTable.put("isShowRedPoint", new TableInfo.Column("isShowRedPoint", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCreatorEffectResourceTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCreatorEffectResourceTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCreatorEffectResourceTable = new TableInfo("creator_effect_resource_table", _columnsCreatorEffectResourceTable, _foreignKeysCreatorEffectResourceTable, _indicesCreatorEffectResourceTable);
        final TableInfo _existingCreatorEffectResourceTable = TableInfo.read(_db, "creator_effect_resource_table");
        if (!_infoCreatorEffectResourceTable.equals(_existingCreatorEffectResourceTable)) {
          return new RoomOpenHelper.ValidationResult(false, "creator_effect_resource_table(com.mitaza.app.entity.CreatorEffectResource).\n"
                  + " Expected:\n" + _infoCreatorEffectResourceTable + "\n"
                  + " Found:\n" + _existingCreatorEffectResourceTable);
        }
        // Reached only when all six tables matched their expected layouts.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f72cb99c74c1fb0ab0ee35a4c26dd4b6", "ef1167142f7812e0e9b5a8b31b7c55b0");
    // The helper configuration takes its context and file name from the Room configuration; a null
    // name gives an in-memory database, as with SQLiteOpenHelper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory carried in the configuration picks the helper implementation, and that helper
    // calls _openCallback on create, upgrade and open, which is how the delegate above runs.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The tracker watches the six app tables by name, so writes to any of them mark observers of
   * that table as stale.
   */
  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views in this schema, so both lookup maps start and
    // stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_entity_table","zipped_effect_resource_table","zipped_effect_category_table","preview_effect_resource_table","preview_effect_resource_pack_table","creator_effect_resource_table");
  }

  /**
   * Deletes every row from the six app tables in one transaction, then checkpoints the write-ahead
   * log and, when possible, vacuums the file to shrink it.
   */
  @Override
  public final void clearAllTables() {
    // Throws when called on the main thread unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is opened through the superclass rather than on _db directly, so Room's
      // own bookkeeping, including the invalidation tracker refresh, runs when it ends.
      super.beginTransaction();
      // No foreign keys link these tables, so the order of the DELETE statements does not matter.
      _db.execSQL("DELETE FROM `user_entity_table`");
      _db.execSQL("DELETE FROM `zipped_effect_resource_table`");
      _db.execSQL("DELETE FROM `zipped_effect_category_table`");
      _db.execSQL("DELETE FROM `preview_effect_resource_table`");
      _db.execSQL("DELETE FROM `preview_effect_resource_pack_table`");
      _db.execSQL("DELETE FROM `creator_effect_resource_table`");
      // If any DELETE throws, this line is skipped and endTransaction rolls back all six deletions
      // together.
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs on both the success path and the failure path, so the checkpoint
      // and vacuum attempt happen even after a rollback.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file, and the returned cursor
      // is closed at once since its rows are not needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so if clearAllTables was called within a
      // caller's outer transaction, the rows are still deleted but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Maps each DAO interface, not its implementation class, to an empty list, stating that none of
   * them needs a type converter.
   */
  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserEntityDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ZippedEffectResourceDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ZippedEffectCategoryDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(PreviewEffectResourceDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(PreviewEffectResourcePackDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CreatorEffectResourceDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  /**
   * Double-checked creation: the unlocked read returns the cached object, and otherwise the lock
   * on this database object is taken and the field is checked again. That way two racing first
   * calls build only one instance. All six accessors share this same lock.
   */
  @Override
  public final CreatorEffectResourceDao creatorEffectResourceDao() {
    if (creatorEffectResourceDao != null) {
      return creatorEffectResourceDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock because another thread may have created the instance between
        // the first check and acquiring the lock.
        if(creatorEffectResourceDao == null) {
          creatorEffectResourceDao = new CreatorEffectResourceDaoImpl(this);
        }
        return creatorEffectResourceDao;
      }
    }
  }

  /**
   * Returns the UserEntityDao interface, backed by a cached UserDaoImpl built with this database.
   */
  @Override
  public final UserEntityDao userDao() {
    if (userDao != null) {
      return userDao;
    } else {
      synchronized(this) {
        if(userDao == null) {
          userDao = new UserDaoImpl(this);
        }
        return userDao;
      }
    }
  }

  /**
   * Same lazy, locked creation as above, caching one ZippedEffectCategoryDaoImpl per database
   * instance.
   */
  @Override
  public final ZippedEffectCategoryDao zippedEffectCategoryDao() {
    if (zippedEffectCategoryDao != null) {
      return zippedEffectCategoryDao;
    } else {
      synchronized(this) {
        if(zippedEffectCategoryDao == null) {
          zippedEffectCategoryDao = new ZippedEffectCategoryDaoImpl(this);
        }
        return zippedEffectCategoryDao;
      }
    }
  }

  /**
   * Returns a cached PreviewEffectResourceDaoImpl2 as the PreviewEffectResourceDao, created on
   * first call under the shared lock.
   */
  @Override
  public final PreviewEffectResourceDao previewEffectResourceDao() {
    if (previewEffectResourceDao != null) {
      return previewEffectResourceDao;
    } else {
      synchronized(this) {
        if(previewEffectResourceDao == null) {
          previewEffectResourceDao = new PreviewEffectResourceDaoImpl2(this);
        }
        return previewEffectResourceDao;
      }
    }
  }

  /**
   * Returns the PreviewEffectResourcePackDao backed by a PreviewEffectResourceDaoImpl instance,
   * created once under the shared lock and cached in previewEffectResourcePackDao.
   */
  @Override
  public final PreviewEffectResourcePackDao previewEffectResourcePackDao() {
    if (previewEffectResourcePackDao != null) {
      return previewEffectResourcePackDao;
    } else {
      synchronized(this) {
        if(previewEffectResourcePackDao == null) {
          previewEffectResourcePackDao = new PreviewEffectResourceDaoImpl(this);
        }
        return previewEffectResourcePackDao;
      }
    }
  }

  /**
   * Same lazy, locked creation, caching one ZippedEffectResourceDaoImpl for this database.
   */
  @Override
  public final ZippedEffectResourceDao zippedEffectResourceDao() {
    if (zippedEffectResourceDao != null) {
      return zippedEffectResourceDao;
    } else {
      synchronized(this) {
        if(zippedEffectResourceDao == null) {
          zippedEffectResourceDao = new ZippedEffectResourceDaoImpl(this);
        }
        return zippedEffectResourceDao;
      }
    }
  }
}

/*
 * Robolectric tests that run the app's own database through its DAOs and read every result back
 * with Flow.first() inside runBlocking. They check replace-on-conflict and ordering of users, and
 * round trips of insert, update and delete for creator, zipped and preview effect rows and their
 * categories and packs. The last test writes a version 13 database file by hand and checks that
 * opening it through the application brings it to version 16 with its rows kept. Each test opens
 * the database from the application and leaves cleanup to TestApp.reset.
 */
package com.mitaza.app.db

import android.database.sqlite.SQLiteDatabase
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.TestApp
import com.mitaza.app.entity.CreatorEffectResource
import com.mitaza.app.entity.PreviewEffectResource
import com.mitaza.app.entity.PreviewEffectResourcePack
import com.mitaza.app.entity.UserEntity
import com.mitaza.app.entity.ZippedEffectCategory
import com.mitaza.app.entity.ZippedEffectResource
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric supplies the Android runtime, so SQLite and the application object exist on the
 * plain JVM.
 */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    /**
     * The cast fails at construction unless the test application is a MitaZaApplication or a
     * subclass of it.
     */
    private val context = RuntimeEnvironment.getApplication() as MitaZaApplication

    /** The app's own database, built by MitaZaApplication.database. */
    private fun open(): AppDatabase = context.database

    /**
     * Runs after every test; the exact-list assertions below expect each test to start with no
     * rows left by an earlier one.
     */
    @After
    fun close() = TestApp.reset()

    /**
     * The id is "id-" plus the name, and the login time goes in as the fifth constructor argument;
     * the other fields are fixed or null.
     */
    private fun user(name: String, loginTime: String) =
        UserEntity("id-$name", name, null, null, loginTime, "user", "1", "user", null, null, null, null)

    /**
     * _id is passed as 0 and the stored row later has a positive _id, so the database assigns it.
     * userId is not a constructor argument, so it is set afterwards.
     */
    private fun zipped(id: String, type: String, userId: String = "u1") =
        ZippedEffectResource(0, id, "$id.zip", ".zip", 1.5, 100, "2024-01-01", 0, type, "scope", "40", "Cat", "类", 1f)
            .apply { this.userId = userId }

    @Test
    fun usersAreKeptByUsernameAndCopyStateIsMarked() = runBlocking {
        val dao = open().userDao()
        // Four users with login times a=1, b=3, c=2 and d=0.
        listOf("a" to "1", "b" to "3", "c" to "2", "d" to "0").forEach { (n, t) -> dao.insertUser(user(n, t)) }
        dao.insertUser(user("a", "4"))   // REPLACE by username
        // After the replace, a has time 4, so the expected list is the newest three by login time,
        // descending: a (4), b (3), c (2). d (0) is dropped.
        assertEquals(listOf("a", "b", "c"), dao.getRecentUsers().first().map { it.username })

        dao.updateCopyState("b")
        assertTrue(dao.getUser("b")!!.first()!!.alreadyCopyHe)
        assertEquals(listOf("b"), dao.getUsersByCopyState(true).first().map { it.username })

        // The stored row is updated from the passed entity, so the new realname and the cleared
        // copy flag must both read back.
        dao.updateUsers(listOf(dao.getUser("b")!!.first()!!.copy(realname = "Bee").apply { alreadyCopyHe = false }))
        val b = dao.getUser("b")!!.first()!!
        assertEquals("Bee", b.realname)
        assertFalse(b.alreadyCopyHe)
        // getUser returns a nullable flow, and for an unknown username that flow emits null.
        assertNull(dao.getUser("nobody")!!.first())
    }

    @Test
    fun creatorEffectsRoundTrip() = runBlocking {
        val dao = open().creatorEffectResourceDao()
        dao.insert(CreatorEffectResource("1", "Rain", "u1", 1200, 0, "/he/Rain.he", null).apply { isShowRedPoint = true })
        dao.insert(CreatorEffectResource("2", "Wind", "u2", 800, 900, "/he/Wind.he", "/a/Wind.wav"))
        // single() also asserts that exactly one row matches user u1 and name Rain.
        val rain = dao.getResourcesByName("u1", "Rain").first().single()
        assertEquals(1200, rain.heDuration)
        assertTrue(rain.isShowRedPoint)

        dao.updateRedPoint("u1", "Rain")
        assertFalse(dao.getResourcesByUser("u1").first().single().isShowRedPoint)
        // The update starts from the row read back, and the key fields are unchanged, so it
        // replaces Rain's media path in place.
        dao.update(rain.copy(mediaPath = "/a/Rain.wav"))
        assertEquals("/a/Rain.wav", dao.getResourcesByUser("u1").first().single().mediaPath)

        dao.deleteResource("u1", "Rain")
        assertTrue(dao.getResourcesByUser("u1").first().isEmpty())
        // Deleting u1's Rain leaves u2's Wind row and its media path untouched.
        assertEquals("/a/Wind.wav", dao.getResourcesByUser("u2").first().single().mediaPath)
    }

    @Test
    fun zippedResourcesAndCategoriesRoundTrip() = runBlocking {
        val database = open()
        val dao = database.zippedEffectResourceDao()
        // e1 and e3 share one type value and e2 has another; e3 belongs to u2.
        dao.insertResource(zipped("e1", "音频"))
        dao.insertResource(zipped("e2", "视频"))
        dao.insertResource(zipped("e3", "音频", userId = "u2"))
        // Filtering by user, scope and type leaves only e1: e2 has the other type and e3 the other
        // user.
        val audio = dao.getResourcesByType("u1", "scope", "音频").first()
        assertEquals(listOf("e1"), audio.map { it.id })
        assertTrue(audio[0]._id > 0)
        assertEquals(1f, audio[0].effectCategoryOrder)
        // The scope query looks up by name without a user, so e1.zip (u1) and e3.zip (u2) are
        // found one each, 1 + 1 = 2.
        assertEquals(2, dao.getResourcesByScope("scope", "e1.zip").first().size + dao.getResourcesByScope("scope", "e3.zip").first().size)

        // userId is set again because it is assigned outside the constructor. The read-back _id is
        // kept so the update hits the stored row, and a null category order must round-trip.
        dao.updateResources(arrayListOf(audio[0].copy(name = "renamed.zip", effectCategoryOrder = null).apply { userId = "u1" }))
        val updated = dao.getResourcesByType("u1", "scope", "音频").first().single()
        assertEquals("renamed.zip", updated.name)
        assertNull(updated.effectCategoryOrder)
        dao.deleteResourceById("u1", "e1")
        assertTrue(dao.getResourcesByType("u1", "scope", "音频").first().isEmpty())
        // The delete by user and id removes only u1's e1, and u2's row of the same type remains.
        assertEquals(1, dao.getResourcesByType("u2", "scope", "音频").first().size)

        val categories = database.zippedEffectCategoryDao()
        // Category 41 goes in with order 2 and category 40 with order 1. The expected 40, 41 is
        // ascending by that last argument.
        categories.insertCategories(listOf(ZippedEffectCategory("41", "b", "B", null, 2f), ZippedEffectCategory("40", "a", "A", "d", 1f)))
        assertEquals(listOf("40", "41"), categories.getAllCategories().first().map { it.value })
        categories.updateCategory(ZippedEffectCategory("41", "b", "B", null, 0f).apply { isRead = true })
        // With 41's order set to 0 it now sorts before 40 (order 1).
        assertEquals(listOf("41", "40"), categories.getAllCategories().first().map { it.value })
        assertTrue(categories.getAllCategories().first()[0].isRead)
        // Only the value "40" is meaningful in the passed object. The other fields are blank, and
        // the row still goes, so deletion matches on value.
        categories.deleteCategories(arrayListOf(ZippedEffectCategory("40", "", "", null, null)))
        assertEquals(listOf("41"), categories.getAllCategories().first().map { it.value })
    }

    @Test
    fun previewPacksAndTheirResourcesRoundTrip() = runBlocking {
        val database = open()
        val packs = database.previewEffectResourcePackDao()
        packs.insertPack(PreviewEffectResourcePack("p1", "pack", "u1", "md5-1", 10, "/import/1"))
        packs.insertPack(PreviewEffectResourcePack("p2", "pack", "u1", "md5-2", 20, "/import/2"))
        // p1 was imported at 10 and p2 at 20, and the expected p2, p1 is newest import first.
        assertEquals(listOf("p2", "p1"), packs.getPacksByUser("u1").first().map { it.id })
        packs.updatePack(PreviewEffectResourcePack("p1", "pack", "u1", "md5-1", 30, "/history/1"))
        // The test sorts this query's result itself by descending import time, so only membership
        // is checked here, not the query's order.
        assertEquals(listOf("p1", "p2"), packs.getPacksByName("pack", "u1").first().sortedBy { -it.importTime }.map { it.id })
        // p1's import time is now 30, above p2's 20, so it comes first in the user query along
        // with its new path.
        assertEquals("/history/1", packs.getPacksByUser("u1").first()[0].filePath)
        packs.deletePack("p2")
        assertEquals(listOf("p1"), packs.getPacksByUser("u1").first().map { it.id })

        val resources = database.previewEffectResourceDao()
        resources.insertPreviewResources(arrayListOf(
            PreviewEffectResource("r1", "Rain", "HeType", 1000, true, "p1", "/h/Rain.he", null),
            PreviewEffectResource("r2", "Wind", "AudioType", 900, false, "p1", "/h/Wind.he", "/h/Wind.wav")))
        // Sorted by id in the test so the checks do not depend on the query's order.
        val stored = resources.getPreviewResources("p1").first().sortedBy { it.id }
        assertEquals(listOf(true, false), stored.map { it.isAddCreator })
        assertEquals("/h/Wind.wav", stored[1].mediaPath)
        // The delete is by pack id, so both of p1's resources go at once.
        resources.deletePreviewResources("p1")
        assertTrue(resources.getPreviewResources("p1").first().isEmpty())
    }

    @Test
    fun version13DatabaseMigratesTo16KeepingItsRows() = runBlocking {
        // The parent directories are created first so that SQLite can create the file at the path
        // the application's database uses.
        val file = context.getDatabasePath("app_database").apply { parentFile!!.mkdirs() }
        // The hand-built old file is closed by use before the application opens the same path.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE `user_entity_table` (`id` TEXT NOT NULL, `username` TEXT, PRIMARY KEY(`id`))")
            old.execSQL("INSERT INTO user_entity_table VALUES ('1', 'old')")
            // The zipped resource and category tables are given their version 13 columns, so the
            // rows below must survive the upgrade.
            old.execSQL("CREATE TABLE IF NOT EXISTS `zipped_effect_resource_table` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `suffix` TEXT NOT NULL, `size` REAL NOT NULL, `originalSize` INTEGER NOT NULL, `createTime` TEXT NOT NULL, `delFlag` INTEGER NOT NULL, `type` TEXT NOT NULL, `scope` TEXT NOT NULL DEFAULT '', `effectCategory` TEXT, `effectCategoryEnText` TEXT, `effectCategoryCnText` TEXT, `effectCategoryOrder` REAL, `userId` TEXT NOT NULL)")
            old.execSQL("CREATE TABLE IF NOT EXISTS `zipped_effect_category_table` (`value` TEXT NOT NULL, `text` TEXT NOT NULL, `itemEnText` TEXT NOT NULL, `description` TEXT, `sortOrder` REAL, `userId` TEXT NOT NULL, `isRead` INTEGER NOT NULL, PRIMARY KEY(`value`))")
            old.execSQL("INSERT INTO zipped_effect_resource_table (id, name, suffix, size, originalSize, createTime, delFlag, type, scope, userId) VALUES ('e1', 'e1.zip', '.zip', 1.0, 10, 't', 0, '音频', 'scope', 'u1')")
            old.execSQL("INSERT INTO zipped_effect_category_table VALUES ('40', 'a', 'A', NULL, 1.0, 'u1', 1)")
            // Stamping version 13 makes the application's open upgrade from 13 to the current 16.
            old.version = 13
        }
        val database = open()
        assertEquals(listOf("e1"), database.zippedEffectResourceDao().getResourcesByType("u1", "scope", "音频").first().map { it.id })
        assertTrue(database.zippedEffectCategoryDao().getAllCategories().first().single().isRead)
        // 13→14 rebuilds the user table with the new key; the tables of 15 and 16 are new and usable
        assertTrue(database.userDao().getRecentUsers().first().isEmpty())
        database.previewEffectResourcePackDao().insertPack(PreviewEffectResourcePack("p", "n", "u1", "m", 1, "/f"))
        database.creatorEffectResourceDao().insert(CreatorEffectResource("c", "n", "u1"))
        // Reads the version through the open helper, which confirms the upgrade reached 16.
        assertEquals(16, database.openHelper.readableDatabase.version)
    }
}

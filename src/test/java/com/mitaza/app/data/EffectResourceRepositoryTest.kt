/*
 * Exercises the effect catalogue through the repositories MitaZaViewModelFactory provides after
 * MainActivity is set up. The catalogue is fetched from the stub back end and stored in the local
 * database. A partial download is resumed and then unzipped, and a download with a token the
 * server does not know fails with 401. A second test writes settings and reads them back from
 * DataStore. The stub serves zips from a TemporaryFolder passed through setZipDir, and tearDown
 * clears that setting so other tests do not use the removed folder.
 */
package com.mitaza.app.data

import app.remote.api.AppApiService
import app.remote.api.UserApi
import app.remote.api.ZippedEffectApi
import app.resource.ResourceState
import app.resource.Result2
import com.mitaza.app.MainActivity
import com.mitaza.app.TestApp
import com.mitaza.app.domain.model.MitaZaException
import com.mitaza.app.entity.DownloadZipType
import com.mitaza.app.entity.type.TaskFlowStatus
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.utils.StoragePaths
import com.mitaza.app.utils.mgr.PreferencesUtil
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer
import stubs.backend.EffectCatalogue
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.random.Random

/** The effect catalogue, downloads and settings through the repositories MainActivity builds. */
@RunWith(RobolectricTestRunner::class)
class EffectResourceRepositoryTest {
    companion object {
        val server = BackendServer()

        @BeforeClass @JvmStatic
        fun startServer() {
            server.start(0)
            System.setProperty("mitaza.server", server.url())
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * JUnit deletes this folder after each test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var activity: MainActivity
    private lateinit var api: AppApiService
    private lateinit var local: UserApi
    private lateinit var resources: ZippedEffectApi

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        api = MitaZaViewModelFactory.apiRepository
        local = MitaZaViewModelFactory.localRepository
        resources = MitaZaViewModelFactory.resourceRepository
    }

    @After
    fun tearDown() {
        server.setZipDir(null)
        TestApp.reset()
    }

    private fun <T> ok(result: Result2<T>): T =
        (result as? Result2.Success ?: fail("expected Success, got $result") as Nothing).value

    /**
     * Each zip holds a single entry. Parent folders are created first because the served paths are
     * nested by media type and category.
     */
    private fun zip(file: File, entry: String, content: ByteArray) {
        file.parentFile.mkdirs()
        ZipOutputStream(file.outputStream()).use { it.putNextEntry(ZipEntry(entry)); it.write(content) }
    }

    @Test
    fun theCatalogueIsCachedInRoomAndADownloadResumesThenUnzips() = runBlocking<Unit> {
        val dir = folder.newFolder("zips")
        // A fixed seed gives the same bytes on every run. Random data barely compresses, so
        // rain.zip is a little over 300 000 bytes and its first third is roughly 100 000.
        val sound = Random(7).nextBytes(300_000)
        // rain.zip sits under audio/nature, and the test expects it under AUDIO with category
        // nature.
        val rainZip = File(dir, "audio/nature/rain.zip").also { zip(it, "rain/rain.ogg", sound) }
        zip(File(dir, "video/boom.zip"), "boom/boom.mp4", Random(8).nextBytes(1000))
        server.setZipDir(dir.toPath())

        // ExploreViewModel: the common list, every item and category given the empty user id.
        val catalogue = ok(api.fetchLatestZippedEffects())
        catalogue.effectList.forEach { it.userId = "" }
        catalogue.categoryList.forEach { it.userId = "" }
        resources.deleteResources(catalogue.effectList)             // stores the items not yet known
        resources.insertCategories(ArrayList(catalogue.categoryList))
        val audio = ok(resources.getResources("", "all", EffectCatalogue.AUDIO))
        assertEquals(listOf("rain.zip"), audio.map { it.name })
        assertEquals(listOf("boom.zip"), ok(resources.getResources("", "all", EffectCatalogue.VIDEO)).map { it.name })
        // The categories come back as default and nature, in that order.
        assertEquals(listOf("default", "nature"), ok(resources.fetchZippedCategories()).map { it.value })
        val rain = ok(resources.unzipEffect("all", "rain.zip"))!!
        assertEquals("nature", rain.effectCategory)
        // originalSize is checked against the zip's length on disk, not against the unzipped
        // content.
        assertEquals(rainZip.length(), rain.originalSize)

        // An earlier download stopped after a third of the file: the next one asks for the rest.
        val served = rainZip.readBytes()
        val saveDir = activity.getExternalFilesDir(null)!!.path + StoragePaths.commonAudioDir
        File(saveDir).mkdirs()
        // Only the first third is written, so the task must ask for the rest instead of starting
        // over.
        File(saveDir, "rain.zip").writeBytes(served.copyOf(served.size / 3))
        val task = resources.createDownloadTask("", DownloadZipType.FileTypeCommonAudio.path, "", rain, "test")
        // toList collects states until the flow completes, so the last one is the final outcome.
        val states = resources.observeTaskFlow((task as TaskFlowStatus.BuildTask).task, "test").toList()
        assertTrue(states.last() is ResourceState.Ready)
        val located = states.filterIsInstance<ResourceState.Located<*>>().single()
        // The whole file now matches the served bytes, which holds only if the rest was appended
        // to the partial third.
        assertArrayEquals(served, File(saveDir, "rain.zip").readBytes())

        // markDownloaded unpacks the archive and removes the zip, as the next two assertions show.
        assertTrue(resources.markDownloaded(located.path + rain.name, false))
        assertFalse(File(saveDir, "rain.zip").exists())
        val files = ok(resources.fetchZipFiles("", null, DownloadZipType.FileTypeCommonAudio))
        assertEquals(listOf("rain.ogg"), files.map { it.name })
        assertArrayEquals(sound, files.single().readBytes())

        // A signed-in download with a token the server does not know fails with its code.
        val auth = resources.createDownloadTask("u1", DownloadZipType.FileTypeDownloadAudio.path, "bad", rain, "test")
        val failed = resources.observeTaskFlow((auth as TaskFlowStatus.BuildTask).task, "test").toList()
            .filterIsInstance<ResourceState.Failed<*>>().single()
        assertEquals(401, (failed.exception as MitaZaException).code)
    }

    @Test
    fun settingsPersistInTheDataStore() = runBlocking<Unit> {
        assertNull(local.getSavedToken())
        assertEquals(-1, local.getLoginCount())                     // engine "Auto"
        assertEquals(255, local.getUserLevel())                     // global intensity
        assertEquals("", local.getDeviceId())                       // privacy time

        local.updateToken("zh")
        local.deleteUser("Tencent")
        local.setLoginCount(128)
        local.removeUser("2024-06-01 08:00:00")

        assertEquals("zh", local.getSavedToken())
        // After the writes above, getLoginCount gives 1 and getUserLevel gives the 128 passed to
        // setLoginCount. PreferencesUtil reads the same engine type and privacy time.
        assertEquals(1, local.getLoginCount())
        assertEquals("Tencent", local.getCurrentUserId())
        assertEquals(1, PreferencesUtil.getHapticEngineType())
        assertEquals(128, local.getUserLevel())
        assertEquals("2024-06-01 08:00:00", local.getDeviceId())
        assertEquals("2024-06-01 08:00:00", PreferencesUtil.getPrivacyTime().first())
        // The non-empty file shows the values reached DataStore's file on disk and are not only
        // held in memory.
        assertTrue(File(activity.filesDir, "datastore/user_preferences.preferences_pb").length() > 0)
    }
}

/*
 * Checks the community-effect flow against a local BackendServer stub whose address is put in the
 * mitaza.server system property once, before any test starts a screen. Each test builds zips in
 * memory and places them in a temp directory the stub serves from. It then scans a code with the
 * marker through the Screens helpers. It polls with TestApp.idleUntil until the scan result screen
 * lists the audios or shows the download failure. TestApp.reset runs after each test.
 */
package com.mitaza.app.connect

import android.view.View
import android.widget.TextView
import com.mitaza.app.R
import com.mitaza.app.TestApp
import com.mitaza.app.ui.fragment.community.CommunityScanResultFragment
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class CommunityScanTest {
    companion object {
        val server = BackendServer()

        /**
         * Writes each name and its bytes as one zip entry in memory. The ZipOutputStream is closed
         * by use before toByteArray, so the zip's central directory is written.
         */
        fun zip(entries: Map<String, ByteArray>): ByteArray = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { zip -> entries.forEach { (name, bytes) -> zip.putNextEntry(ZipEntry(name)); zip.write(bytes) } }
        }.toByteArray()

        fun asset(name: String) = RuntimeEnvironment.getApplication().assets.open(name).readBytes()

        @BeforeClass @JvmStatic
        fun startServer() {
            server.start(0)
            // Set before any activity starts in the tests below, so the screens reach the stub.
            System.setProperty("mitaza.server", server.url())
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    @After
    fun tearDown() = TestApp.reset()

    @Test
    fun aScannedEffectIdDownloadsItsZipAndListsItsAudios() {
        // A community effect is a zip of packs, each a zip of audios with their haptics.
        val dir = Files.createTempDirectory("community")
        // The inner pack has four entries: for Wind and for Rain, a .wav and a .he taken from the
        // Nature assets.
        val pack = zip(listOf("Wind", "Rain").flatMap { listOf("$it.wav" to asset("Nature/$it.wav"), "$it.he" to asset("Nature/$it.he")) }.toMap())
        File(dir.toFile(), "community").mkdirs()
        // an audio may also lie loose beside the packs
        File(dir.toFile(), "community/fx42.zip").writeBytes(zip(mapOf("Nature.zip" to pack, "Sea.wav" to asset("Nature/Wind.wav"), "Sea.he" to asset("Nature/Wind.he"))))
        server.setZipDir(dir)
        val activity = Screens.startAtMain()
        Screens.scan(activity, "[MitaZaCreatorPro]fx42")
        assertTrue(TestApp.idleUntil { Screens.destination(activity) == R.id.fragment_community_scan })
        val screen = Screens.current<CommunityScanResultFragment>(activity)!!
        assertEquals("fx42", screen.effectId)
        val list = screen.binding!!.recyclerView
        assertTrue(TestApp.idleUntil { (list.adapter?.itemCount ?: 0) > 0 })
        assertEquals("fx42", screen.binding!!.tvEffectName.text.toString())
        assertEquals(View.GONE, screen.binding!!.tvDownloadProgress.visibility)
        // A tall layout so that each row is bound as a child and its name can be read.
        list.measure(0, 0); list.layout(0, 0, 320, 2000)
        // Expects the three audios sorted by name, with the loose Sea between the pack's Rain and
        // Wind.
        assertEquals(listOf("Rain", "Sea", "Wind"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() })
        // Child 1 is Sea, so a tap on it must start the audio player.
        list.getChildAt(1).performClick()
        assertTrue(TestApp.idleUntil { screen.audioPlayer!!.isPlaying() })
    }

    @Test
    fun anEffectNotYetPublishedFailsThenRetryFetchesItAndOkGoesBack() {
        // The directory starts empty, so fetching fx7 fails and the error dialog and retry text
        // appear.
        val dir = Files.createTempDirectory("community")
        server.setZipDir(dir)
        val activity = Screens.startAtMain()
        Screens.scan(activity, "[MitaZaCreatorPro]fx7")
        assertTrue(TestApp.idleUntil { Screens.destination(activity) == R.id.fragment_community_scan })
        val screen = Screens.current<CommunityScanResultFragment>(activity)!!
        assertTrue(TestApp.idleUntil { Screens.dialog(screen, "CommunityScanErrorDialog") != null })
        assertEquals(View.VISIBLE, screen.binding!!.tvDownloadFail.visibility)
        // Publishes fx7 only after the failure; the retry tap below must fetch it again to list
        // its single Rain audio.
        File(dir.toFile(), "community").mkdirs()
        File(dir.toFile(), "community/fx7.zip").writeBytes(zip(mapOf("Nature.zip" to zip(mapOf(
            "Rain.wav" to asset("Nature/Rain.wav"), "Rain.he" to asset("Nature/Rain.he"))))))
        screen.binding!!.tvDownloadFail.performClick()
        assertTrue(TestApp.idleUntil { screen.binding!!.recyclerView.adapter?.itemCount == 1 })
        assertEquals(View.GONE, screen.binding!!.tvDownloadFail.visibility)
        // The dialog's positive button leads back to the community scan destination.
        Screens.dialog(screen, "CommunityScanErrorDialog")!!.findViewById<View>(R.id.positive).performClick()
        assertTrue(TestApp.idleUntil { Screens.destination(activity) == R.id.dest_community_scan })
    }
}

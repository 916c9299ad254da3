/*
 * Tests the import of a shared zip of haptic effects. A helper writes a zip of two .he and .wav
 * pairs into the app's files and registers a one-minute duration for each audio at the path it
 * will be unpacked to. The zip is then handed to the app as an ACTION_VIEW intent. Signed-in tests
 * check the preview list, the stored history read from the repositories with runBlocking, adding
 * selected effects to the creations, and deleting the pack. Others open a zip at launch without
 * signing in, and open a file that is not a zip.
 */
package com.mitaza.app.connect

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mitaza.app.R
import com.mitaza.app.TestApp
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.fragment.import_.PreviewEffectHistoryEditFragment
import com.mitaza.app.ui.fragment.import_.PreviewEffectHistoryFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import stubs.backend.BackendServer
import java.io.File
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class ImportHistoryTest {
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

    @After
    fun tearDown() = TestApp.reset()

    /** A shared "Nature.zip" of two effects, each a .he with its audio of a minute. */
    private fun sharedZip(): Uri {
        val app = RuntimeEnvironment.getApplication()
        // Reuses CommunityScanTest's zip and asset helpers; the four entries are Rain and
        // Heartbeat, each as .he and .wav.
        val bytes = CommunityScanTest.zip(listOf("Rain", "Heartbeat").flatMap {
            listOf("$it.he" to CommunityScanTest.asset("Nature/$it.he"), "$it.wav" to CommunityScanTest.asset("Nature/$it.wav"))
        }.toMap())
        // The import unpacks into import/temp/<md5>/ and reads each audio's length there.
        val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
        for (name in listOf("Rain", "Heartbeat")) {
            val unpacked = File(app.getExternalFilesDir(null), "import/temp/$md5/$name.wav").path
            // Robolectric's retriever reads no real audio, so a duration of 60000 ms is registered
            // for each path the import will query.
            ShadowMediaMetadataRetriever.addMetadata(unpacked, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000")
        }
        // The zip lands in the internal files directory, and its file Uri is what the intent
        // carries.
        return Uri.fromFile(File(app.filesDir, "Nature.zip").apply { writeBytes(bytes) })
    }

    /**
     * The history is stored per user, so every lookup needs the signed-in user's id from local
     * preferences.
     */
    private fun userId() = runBlocking { MitaZaViewModelFactory.localRepository.getUserPreferences().id }

    private fun history() = runBlocking { MitaZaViewModelFactory.importRepository.listPreviewPacks(userId()) }

    /** Lays the list out and returns every text it shows, its nested lists' too. */
    private fun shown(list: RecyclerView): List<String> {
        // Exactly 320 wide and at most 4000 high, so enough rows are laid out for their texts to
        // be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 320, 4000)
        return Screens.texts(list)
    }

    /** Signs in, opens the shared zip with the running app and waits for its preview. */
    private fun importShared(): PreviewEffectHistoryFragment {
        val activity = Screens.startAtMain()
        Screens.login(activity, server, "ann@example.com")
        // newIntent hands the file to the activity already running, as opening it from another app
        // would.
        Screens.controller.newIntent(Intent(Intent.ACTION_VIEW, sharedZip()))
        assertTrue(TestApp.idleUntil { Screens.destination(activity) == R.id.fragment_preview_effect_history })
        return Screens.current<PreviewEffectHistoryFragment>(activity)!!
    }

    @Test
    fun aSharedZipOpensItsPreviewAndIsKeptInTheHistory() {
        val preview = importShared()
        // Polls until both effects are shown; their order on screen is not checked.
        assertTrue(TestApp.idleUntil { shown(preview.binding.rcPreviewHistory).containsAll(listOf("Heartbeat", "Rain")) })
        val packs = history()
        assertEquals(listOf("Nature"), packs.map { it.name })
        // Sorted, because the stored order of the effects is not asserted.
        assertEquals(listOf("Heartbeat", "Rain"), packs[0].effectList.map { it.name }.sorted())
        // Both the .he and the audio of each stored effect must exist on disk; mediaPath is taken
        // as non-null here.
        assertTrue(packs[0].effectList.all { File(it.hePath).exists() && File(it.mediaPath!!).exists() })
        // A tap on an effect plays it with its audio.
        Screens.tapRow(preview.binding.rcPreviewHistory, "Rain")
        assertEquals("Rain", preview.binding.tvEffectName.text.toString())
        assertTrue(TestApp.idleUntil { preview.player!!.isPlaying() })
    }

    @Test
    fun selectedEffectsOfTheHistoryAreAddedToTheCreations() {
        val preview = importShared()
        // Waits until the refresh button is enabled and the pack has been saved before opening the
        // edit screen with it.
        assertTrue(TestApp.idleUntil { preview.binding.ivRefresh.isEnabled && history().isNotEmpty() })
        preview.binding.ivRefresh.performClick()
        val activity = Screens.controller.get()
        assertTrue(TestApp.idleUntil { Screens.current<PreviewEffectHistoryEditFragment>(activity)?.view != null })
        val edit = Screens.current<PreviewEffectHistoryEditFragment>(activity)!!
        val selectAll = edit.requireView().findViewById<View>(R.id.tv_select_all)
        assertTrue(TestApp.idleUntil { "Rain" in shown(edit.requireView().findViewById(R.id.recycler_preview_effect_history)) })
        // Select-all, then the operation button adds every listed effect; the poll below waits
        // until both names are enabled for the user.
        selectAll.performClick()
        edit.requireView().findViewById<View>(R.id.tv_operation).performClick()
        assertTrue(TestApp.idleUntil {
            runBlocking { listOf("Heartbeat", "Rain").all { MitaZaViewModelFactory.heRepository.isHeObjectEnabled(userId(), it) } }
        })
    }

    @Test
    fun deletingThePackEmptiesTheHistory() {
        val preview = importShared()
        assertTrue(TestApp.idleUntil { preview.binding.ivDelete.isEnabled })
        // The pack's folder is read before deletion, so its removal from disk can be checked
        // afterwards.
        val folder = File(history()[0].filePath)
        preview.binding.ivDelete.performClick()
        val activity = Screens.controller.get()
        assertTrue(TestApp.idleUntil { Screens.current<PreviewEffectHistoryEditFragment>(activity)?.view != null })
        val edit = Screens.current<PreviewEffectHistoryEditFragment>(activity)!!
        val selectAll = edit.requireView().findViewById<View>(R.id.tv_select_all)
        assertTrue(TestApp.idleUntil { "Rain" in shown(edit.requireView().findViewById(R.id.recycler_preview_effect_history)) })
        selectAll.performClick()
        edit.requireView().findViewById<View>(R.id.tv_operation).performClick()
        // Deleting must empty the stored history, remove the folder and show the empty hint.
        assertTrue(TestApp.idleUntil { history().isEmpty() })
        assertFalse(folder.exists())
        assertTrue(TestApp.idleUntil { edit.requireView().findViewById<View>(R.id.tv_empty_hint).visibility == View.VISIBLE })
    }

    @Test
    fun aZipOpenedAtStartIsPreviewedAfterTheConsentButNotKeptForATourist() {
        // The zip comes with the launching intent and nobody signs in. The preview still opens,
        // but the delete button is hidden and nothing is stored.
        val activity = Screens.startAtMain(Intent(Intent.ACTION_VIEW, sharedZip()))
        assertTrue(TestApp.idleUntil { Screens.destination(activity) == R.id.fragment_preview_effect_history })
        val preview = Screens.current<PreviewEffectHistoryFragment>(activity)!!
        assertTrue(TestApp.idleUntil { shown(preview.binding.rcPreviewHistory).containsAll(listOf("Heartbeat", "Rain")) })
        assertEquals(View.GONE, preview.binding.ivDelete.visibility)
        assertTrue(history().isEmpty())
        // Back asks before leaving the preview.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(TestApp.idleUntil { Screens.dialog(preview, "MitaZaAlertDialog") != null })
        // Confirming leaves the preview for the community scan destination.
        Screens.dialog(preview, "MitaZaAlertDialog")!!.findViewById<View>(R.id.positive).performClick()
        assertTrue(TestApp.idleUntil { Screens.destination(activity) == R.id.dest_community_scan })
    }

    @Test
    fun aFileOfAnotherKindShowsTheImportError() {
        val activity = Screens.startAtMain()
        // A plain text file is not a zip, so the import error dialog shows and the app stays on
        // the community scan destination.
        val text = File(RuntimeEnvironment.getApplication().filesDir, "notes.txt").apply { writeText("hi") }
        Screens.controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.fromFile(text)))
        assertTrue(TestApp.idleUntil { activity.supportFragmentManager.findFragmentByTag("showImportErrorFileDialog") != null })
        assertEquals(R.id.dest_community_scan, Screens.destination(activity))
    }
}

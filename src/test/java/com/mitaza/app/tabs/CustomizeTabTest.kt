/*
 * Robolectric tests of the customize tab's video and audio pages, all run against one
 * BackendServer that the companion starts on a free local port before the class and stops after
 * it. Each test starts the app through Tabs.startAtMain, lays fake downloaded packs into the app's
 * external files folder with downloaded(), opens the tab with customize() and reads the pages
 * through page() and names(). The server and its registered account are shared by every test, so
 * tearDown takes away any zip folder a test gave the server and calls TestApp.reset before the
 * next one.
 */
package com.mitaza.app.tabs

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mitaza.app.MainActivity
import com.mitaza.app.R
import com.mitaza.app.TestApp
import com.mitaza.app.ui.fragment.customize.BaseCustomizeFragment
import com.mitaza.app.ui.fragment.customize.CustomizeAudioFragment
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.ui.fragment.dialog.MitaZaSelectionSortDialog
import com.mitaza.app.ui.fragment.main.CustomizeFragment
import com.mitaza.app.utils.Variant
import com.mitaza.app.utils.mgr.PreferencesUtil
import com.ralverix.haptic.MitaZaPlayer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import stubs.backend.BackendServer
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class CustomizeTabTest {
    companion object {
        /**
         * Created once when the companion is loaded and shared by every test of the class, so its
         * state, including the account added below, lasts across tests.
         */
        val server = BackendServer()

        @BeforeClass @JvmStatic
        fun startServer() {
            // Port 0 lets the system choose a free port, and url() reads the bound port back, so
            // the property can only be set after start.
            server.start(0)
            System.setProperty("mitaza.server", server.url())
            // Registers the account Tabs.login signs in with; the signed-in test depends on it.
            server.state().addUser(Tabs.USER, Tabs.PASS)
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun media() {
        // Every data source reports a 1000 ms duration and no preparation delay, so the shadow
        // player can prepare and play the audio pack, whose bytes are only zeros.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    @After
    fun tearDown() {
        // null gives the server an empty catalogue again; the server outlives each test while
        // TemporaryFolder deletes the zip folder afterwards, so no later test should keep using
        // it.
        server.setZipDir(null)
        TestApp.reset()
    }

    /** Puts a pack the user downloaded before into the app's storage: <name>/<name>.<ext> and its .he. */
    private fun downloaded(kind: String, name: String, ext: String, userId: String = "") {
        // With the default empty userId the child path starts with a slash, which File resolves
        // under the parent, giving <files>/effect/download/<kind>/<name>. For a signed-in user the
        // pack goes to <files>/<id>/effect/download/<kind>/<name> instead.
        val dir = File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "$userId/effect/download/$kind/$name")
        dir.mkdirs()
        File(dir, "$name.$ext").writeBytes(ByteArray(64))
        // The haptic file beside the media is a copy of the bundled Nature/Rain.he asset, and it
        // is this file the audio test expects the player to load.
        File(dir, "$name.he").writeText(Tabs.asset("Nature/Rain.he"))
    }

    private fun page(c: CustomizeFragment, index: Int) =
        c.childFragmentManager.findFragmentByTag("CustomizeItemFragment_$index") as BaseCustomizeFragment

    private fun names(p: BaseCustomizeFragment): List<String> {
        // Idles first so pending list updates, such as a search or sort just applied, are laid out
        // before the rows are read.
        Tabs.idle()
        val list = p.binding.recyclerView
        // Only rows attached to the RecyclerView are read, so this gives the laid-out rows in
        // screen order, not the whole adapter; that is enough for the few packs these tests make.
        return (0 until list.childCount).map { (list.getChildAt(it).findViewById<android.widget.TextView>(R.id.text_file_name)).text.toString() }
    }

    private fun customize(a: MainActivity) = Tabs.open<CustomizeFragment>(a, R.id.customize_fragment).also { Tabs.idle(1500) }

    @Test
    fun packsNeedAMembershipSoASignedInUserSeesOnlyWhatIsOnTheDevice() {
        // The zip folder holds one video pack, Launch in Promos, under its user part; Launch never
        // appearing in the listing below is what shows the account is not offered it.
        val zips = tmp.newFolder("zips")
        File(zips, "user/video/Promos").mkdirs()
        ZipOutputStream(File(zips, "user/video/Promos/Launch.zip").outputStream()).use {
            it.putNextEntry(ZipEntry("Launch.mp4")); it.write(ByteArray(8)); it.closeEntry()
        }
        server.setZipDir(zips.toPath())
        val a = Tabs.startAtMain()
        Tabs.login()
        // Written after login because the folder is keyed by the signed-in user's id from the
        // stored preferences.
        downloaded("video", "Alpha", "mp4", Tabs.prefs().id)
        val video = page(customize(a), 0)
        assertEquals(listOf("Alpha"), names(video))
        // The count line is the page's empty-title string formatted with 1, the one local pack.
        assertEquals(video.getString(video.getEmptyTitleRes(), 1), video.binding.tvCount.text.toString())
        // nothing of the assigned catalogue is offered, so there is nothing to download
        assertFalse(video.binding.ivDownload.isEnabled)
    }

    @Test
    fun yesAndNoOnTheDownloadAllAndStopAllDialogsCloseThem() {
        val a = Tabs.startAtMain()
        downloaded("video", "Alpha", "mp4")
        val video = page(customize(a), 0)
        // the button is off while nothing is offered (packs need a membership), so it is tapped directly
        for ((running, tag) in listOf(false to "DownloadAllDialog", true to "CancelDownloadAllDialog")) {
            // Four rounds: (false, negative), (false, positive), (true, negative), (true,
            // positive); isCancelStatus picks the dialog the button opens, DownloadAllDialog when
            // false and CancelDownloadAllDialog when true.
            for (button in listOf(R.id.negative, R.id.positive)) {
                // Set before every click so each round's dialog is chosen by the loop, whatever
                // the previous answer left in the view model.
                video.viewModel.isCancelStatus = running
                video.binding.ivDownload.performClick()
                Tabs.click(Tabs.dialog<MitaZaAlertDialog>(video.childFragmentManager, tag), button)
                // Either answer must remove the dialog, or the next round's lookup under the same
                // tag could return the old one.
                assertNull(video.childFragmentManager.findFragmentByTag(tag))
            }
        }
    }

    @Test
    fun searchAndSortFilterAndOrderThePacks() {
        val a = Tabs.startAtMain()
        // Written out of order, so the listing below shows the page sorts by name, ascending by
        // default.
        listOf("Beta", "Alpha", "Gamma").forEach { downloaded("video", it, "mp4") }
        val video = page(customize(a), 0)
        assertEquals(listOf("Alpha", "Beta", "Gamma"), names(video))
        video.binding.ivSearch.performClick()
        assertTrue(video.binding.laySearch.isShown)
        // "mm" occurs only in Gamma, so the substring filter leaves one row.
        video.binding.editInputSearch.setText("mm")
        assertEquals(listOf("Gamma"), names(video))
        video.binding.editInputSearch.setText("zzz")
        assertEquals(emptyList<String>(), names(video))
        assertTrue(video.binding.viewEmptyHint.isShown)
        // tvMore closes the search bar and drops the filter, bringing back all three packs.
        video.binding.tvMore.performClick()
        assertFalse(video.binding.laySearch.isShown)
        assertEquals(listOf("Alpha", "Beta", "Gamma"), names(video))
        // sort by name, descending
        video.binding.ivSort.performClick()
        val sort = Tabs.dialog<MitaZaSelectionSortDialog>(video.childFragmentManager, "SortDialog")
        Tabs.idle()
        // Row 2 of the sort dialog is name descending, and the sort setting read back below is
        // that same 2.
        sort.binding!!.itemList.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        Tabs.idle()
        assertEquals(listOf("Gamma", "Beta", "Alpha"), names(video))
        assertEquals(2, runBlocking { PreferencesUtil.getCustomizeSort().first() })
    }

    @Test
    fun theAudioPagePlaysAPackInPlaceAndARefreshGivesHapticFeedback() {
        val a = Tabs.startAtMain()
        downloaded("audio", "Drizzle", "wav")
        val customize = customize(a)
        // Tapping the title switches from the video page to the audio page, which the next two
        // lines check by visibility.
        customize.binding!!.titleText.performClick()
        Tabs.idle()
        val audio = page(customize, 1) as CustomizeAudioFragment
        assertTrue(audio.view!!.isShown)
        assertFalse(page(customize, 0).view!!.isShown)
        assertEquals(listOf("Drizzle"), names(audio))
        audio.binding.recyclerView.getChildAt(0).performClick()
        assertTrue(audio.player!!.isPlaying())
        // the haptic is the pack's own .he beside its audio
        val he = MitaZaPlayer::class.java.getDeclaredField("heFile").apply { isAccessible = true }.get(audio.player!!.hapticPlayer) as File
        assertEquals("Drizzle.he", he.name)
        assertEquals(Variant.Playing, audio.viewModel.filterDataList[0].resource!!.state)
        // pull to refresh
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(audio.binding.refreshLayout) as SwipeRefreshLayout.OnRefreshListener
        refresh.onRefresh()
        // The feedback asset's text with its line breaks removed must become the last haptic sent;
        // the refresh also stops the pack that was playing.
        assertTrue(TestApp.idleUntil { Tabs.sdk("lastHe") == Tabs.asset("feedback/Refresh.he").replace("\n", "") })
        assertFalse(audio.player!!.isPlaying())
    }

    @Test
    fun aDownloadedVideoOpensInThePlayer() {
        val a = Tabs.startAtMain()
        downloaded("video", "Alpha", "mp4")
        val video = page(customize(a), 0)
        video.binding.recyclerView.getChildAt(0).performClick()
        Tabs.idle()
        val entry = Tabs.nav(a).currentBackStackEntry!!
        assertEquals(R.id.videoPlayFragment, entry.destination.id)
        // A video row opens the player screen with the selected index and the page's video list,
        // here one pack at index 0.
        assertEquals(0, entry.arguments!!.getInt("VideoPlayFragment_Video_List_Selected"))
        assertEquals(1, entry.arguments!!.getParcelableArrayList<android.os.Parcelable>("VideoPlayFragment_Video_List")!!.size)
    }
}

/*
 * Robolectric tests of the explore tab on a 360 by 800 dp screen, against one BackendServer per
 * class started on a free local port and holding no accounts. Packs are built as zips in a
 * temporary folder by zip(), from bundled assets stored under each pack's own name, and handed to
 * the server with setZipDir; tearDown empties the server's catalogue again, so no test sees
 * another's packs. page() selects a category tab by its title and returns the fragment the
 * ViewPager2 shows for it, and rowTitles() reads the title of each laid-out row. The tests cover
 * the bundled effect categories, downloaded catalogue audio and video, a damaged pack, the game
 * and view-all links, and the banner shown on a device not marked as supported.
 */
package com.mitaza.app.tabs

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.R
import com.mitaza.app.TestApp
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.ui.MitaZaViewModelFactory
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowMediaPlayer
import com.mitaza.app.ui.fragment.explore.ExploreItemFragment
import com.mitaza.app.ui.fragment.main.ExploreFragment
import org.json.JSONArray
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A phone-sized screen, so the category pages below the two lists get room to show. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class ExploreTabTest {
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

    @get:Rule
    val tmp = TemporaryFolder()

    @org.junit.Before
    fun media() {
        // Any data source reports 1000 ms and no preparation delay, so the shadow media player can
        // prepare audio when a row is tapped.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    @After
    fun tearDown() {
        // The server is shared by the class while the temporary folder goes after each test, so
        // the catalogue pointing at it is emptied here.
        server.setZipDir(null)
        TestApp.reset()
    }

    /**
     * Bundled assets of the test application; zip() copies their bytes into pack entries.
     */
    private val assets = RuntimeEnvironment.getApplication().assets

    /** Writes <dir>/<path>.zip holding the named asset files under the zip's own name. */
    private fun zip(path: String, files: Map<String, String>) {
        // path has no extension: "video/Scenes/Clip" becomes <tmp>/video/Scenes/Clip.zip, with the
        // folders above it made first.
        val file = File(tmp.root, "$path.zip").apply { parentFile.mkdirs() }
        // Each map key is an entry name and each value the asset whose bytes it takes, so
        // "Clip.mp4" to "Nature/Rain.wav" stores the wav data under the .mp4 name.
        ZipOutputStream(file.outputStream()).use { out ->
            files.forEach { (name, asset) ->
                out.putNextEntry(ZipEntry(name)); out.write(assets.open(asset).readBytes()); out.closeEntry()
            }
        }
    }

    private fun tabs(f: ExploreFragment) = (0 until f.binding!!.tabLayout.tabCount).map { f.binding!!.tabLayout.getTabAt(it)!!.text.toString() }

    private fun page(f: ExploreFragment, name: String): ExploreItemFragment {
        // indexOf gives -1 for an unknown title, and getTabAt(-1) then yields null, so the !!
        // below fails the test.
        val tab = tabs(f).indexOf(name)
        f.binding!!.tabLayout.getTabAt(tab)!!.select()
        // Selecting the tab moves the pager asynchronously, so the page is looked up only once
        // currentItem matches.
        assertTrue(TestApp.idleUntil { f.binding!!.viewPager.currentItem == tab })
        // FragmentStateAdapter tags each page fragment "f" followed by its item id, which is how
        // the selected page is found.
        return f.childFragmentManager.findFragmentByTag("f" + f.binding!!.viewPager.adapter!!.getItemId(tab)) as ExploreItemFragment
    }

    private fun rowTitles(list: RecyclerView) = (0 until list.childCount).map {
        // Category rows show their name in R.id.text and video rows in the resource label;
        // Tabs.find returns the first match depth-first.
        Tabs.find(list.getChildAt(it)) { v -> v.id == R.id.text || v.id == R.id.item_explore_video_resource_label }
            .let { v -> (v as android.widget.TextView).text.toString() }
    }

    @Test
    fun bundledEffectsAreGroupedByCategoryAndPlayOnTap() {
        val a = Tabs.startAtMain()
        val explore = Tabs.open<ExploreFragment>(a, R.id.shopping_fragment)
        // The expected categories come from the bundled local_resource.json, one tab per
        // titleName, in file order.
        val json = JSONArray(Tabs.asset("local_resource.json"))
        val categories = (0 until json.length()).map { json.getJSONObject(it).getString("titleName") }
        assertTrue(TestApp.idleUntil { tabs(explore) == categories })
        val nature = page(explore, "Nature")
        val effects = json.getJSONObject(categories.indexOf("Nature")).getJSONArray("effectAry")
        // Each row shows its effect's title after the first '/', so a title "A/B" is listed as
        // "B".
        assertEquals((0 until effects.length()).map { effects.getJSONObject(it).getString("title").substringAfter('/') },
            rowTitles(nature.view!!.findViewById(R.id.recyclerview)))
        // A tap on the second row must start the explore page's haptic player.
        nature.view!!.findViewById<RecyclerView>(R.id.recyclerview).getChildAt(1).performClick()
        assertTrue(TestApp.idleUntil { explore.hapticPlayer!!.isPlaying() })
    }

    @Test
    fun catalogueVideosAndAudioAreDownloadedAndShown() {
        // Clip is a video pack in category Scenes and Drizzle an audio pack in Weather; both reuse
        // the Rain assets under their own names.
        zip("video/Scenes/Clip", mapOf("Clip.he" to "Nature/Rain.he", "Clip.mp4" to "Nature/Rain.wav"))
        zip("audio/Weather/Drizzle", mapOf("Drizzle.he" to "Nature/Rain.he", "Drizzle.wav" to "Nature/Rain.wav"))
        server.setZipDir(tmp.root.toPath())
        val a = Tabs.startAtMain()
        val explore = Tabs.open<ExploreFragment>(a, R.id.shopping_fragment)
        // downloaded audio gets a tab of its category
        assertTrue(TestApp.idleUntil { tabs(explore).contains("Weather") })
        val weather = page(explore, "Weather")
        val rows = weather.view!!.findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals(listOf("Drizzle"), rowTitles(rows))
        rows.getChildAt(0).performClick()
        // Audio plays in place on tap, checked right after the click without idling.
        assertTrue(explore.hapticPlayer!!.isPlaying())
        // a downloaded video opens in the player
        assertEquals(listOf("Clip"), rowTitles(explore.binding!!.secondList))
        explore.binding!!.secondList.getChildAt(0).performClick()
        Tabs.idle()
        val entry = Tabs.nav(a).currentBackStackEntry!!
        assertEquals(R.id.videoPlayFragment, entry.destination.id)
        val videos = entry.arguments!!.getParcelableArrayList<LocalMediaResource>("VideoPlayFragment_Video_List")!!
        // The player is given the downloaded copy of the pack's media, named after its entry,
        // Clip.mp4.
        assertEquals(listOf("Clip.mp4"), videos.map { File(it.path).name })
    }

    @Test
    fun aBrokenPackShowsAsFailedAndATapDownloadsItAgain() {
        // a pack whose bytes got damaged on the server, then mended there (same size, same id)
        zip("video/Scenes/Clip", mapOf("Clip.he" to "Nature/Rain.he", "Clip.mp4" to "Nature/Rain.wav"))
        val pack = File(tmp.root, "video/Scenes/Clip.zip")
        val good = pack.readBytes()
        // Zeros of the good length replace the pack, so the first download delivers unusable bytes
        // and the row must end up showing the error icon.
        pack.writeBytes(ByteArray(good.size))
        server.setZipDir(tmp.root.toPath())
        val a = Tabs.startAtMain()
        val explore = Tabs.open<ExploreFragment>(a, R.id.shopping_fragment)
        // A local function, so each check reads the row afresh after the list rebinds it.
        fun row() = explore.binding!!.secondList.getChildAt(0)
        // The ?. calls let the wait continue while the row is not yet laid out.
        assertTrue(TestApp.idleUntil { row()?.findViewById<View>(R.id.error_icon)?.isShown == true })
        // The good bytes go back before the tap, so the second download receives a valid pack.
        pack.writeBytes(good)
        row().performClick()
        // The retry succeeds once the play control shows and the error icon is hidden.
        assertTrue(TestApp.idleUntil { row().findViewById<View>(R.id.play).isShown })
        assertFalse(row().findViewById<View>(R.id.error_icon).isShown)
    }

    @Test
    fun gamesAndTheViewAllLinksOpenTheirScreens() {
        val a = Tabs.startAtMain()
        val nav = Tabs.nav(a)
        // Looked up by tag on every call instead of kept, so the binding read is the current one
        // after each return from a game.
        fun explore() = Tabs.navHost(a).childFragmentManager.findFragmentByTag("ExploreFragment") as ExploreFragment
        fun game(position: Int, destination: Int) {
            val list = explore().binding!!.firstList
            // Scrolled first because findViewHolderForAdapterPosition gives null for a position
            // that is not laid out.
            list.scrollToPosition(position)
            Tabs.idle()
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            // the game screens are the games' own; only the route is checked here
            assertEquals(destination, nav.currentDestination!!.id)
            nav.popBackStack()
            Tabs.idle()
        }
        Tabs.open<ExploreFragment>(a, R.id.shopping_fragment)
        // The games' red point must show before any game is visited.
        assertTrue(TestApp.idleUntil { explore().binding!!.tvDynamicRedPoint.isShown })
        game(2, R.id.fragment_position_spring)
        game(3, R.id.fragment_guess_ball)
        // a game visited clears the red point of the games
        assertFalse(runBlocking { MitaZaViewModelFactory.localRepository.isTourist() })
        // The two view-all links lead to the dynamic list and to the video player.
        explore().binding!!.tViewDynamicAll.performClick()
        Tabs.idle()
        assertEquals(R.id.fragment_dynamic_list, nav.currentDestination!!.id)
        nav.popBackStack(); Tabs.idle()
        explore().binding!!.textViewAll.performClick()
        Tabs.idle()
        assertEquals(R.id.videoPlayFragment, nav.currentDestination!!.id)
    }

    @Test
    fun withoutAHapticDeviceTheTabsLinkTheSupportedDevices() {
        val a = Tabs.startAtMain()
        val explore = Tabs.open<ExploreFragment>(a, R.id.shopping_fragment)
        val banner = explore.view!!.findViewById<View>(R.id.bottomNavContainer)
        assertTrue(banner.isShown)
        banner.performClick()
        Tabs.idle()
        val entry = Tabs.nav(a).currentBackStackEntry!!
        assertEquals(R.id.webFragment, entry.destination.id)
        // The web page's URL is passed in the WebFragment_Url argument; only the end of its path
        // is checked.
        assertTrue(entry.arguments!!.getString("WebFragment_Url")!!.endsWith("/explore/hapticslist"))
        // on a device with haptics the banner is hidden
        Tabs.nav(a).popBackStack(); Tabs.idle()
        // Marks the device as supported; the personal page opened after this must hide its banner.
        MitaZaApplication.getInstance().isMitaZaSupported = true
        val personal = Tabs.open<com.mitaza.app.ui.fragment.main.PersonalFragment>(a, R.id.me_fragment)
        assertEquals(View.GONE, personal.view!!.findViewById<View>(R.id.bottomNavContainer).visibility)
    }
}

/*
 * A Robolectric test of a web game opened from the explore tab, run against a BackendServer
 * started per class on a free local port. It opens the first game of the explore page's first list
 * and checks the page the WebView loaded and the landscape orientation. It then calls the
 * JavaScript bridge registered as "mitaza" directly, as the page's script would, and after each
 * call reads what the haptic side last received through Tabs.sdk. Leaving the game must bring back
 * portrait orientation.
 */
package com.mitaza.app.tabs

import android.content.pm.ActivityInfo
import com.mitaza.app.R
import com.mitaza.app.TestApp
import com.mitaza.app.ui.fragment.main.ExploreFragment
import com.mitaza.app.ui.fragment.web.WebGameFragment
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class WebGameTest {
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

    @Test
    fun aWebGameLoadsItsPageAndDrivesTheHapticsThroughItsBridge() {
        val a = Tabs.startAtMain()
        val explore = Tabs.open<ExploreFragment>(a, R.id.shopping_fragment)
        Tabs.idle()
        explore.binding!!.firstList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Tabs.idle()
        assertEquals(R.id.web_game_fragment, Tabs.nav(a).currentDestination!!.id)
        val game = Tabs.navHost(a).childFragmentManager.primaryNavigationFragment as WebGameFragment
        val web = shadowOf(game.binding!!.webView)
        assertEquals("file:///android_asset/games/texture_car/index.html?lang=en&orientation=land", web.lastLoadedUrl)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.requestedOrientation)
        val bridge = web.getJavascriptInterface("mitaza") as WebGameFragment.JsBridge
        bridge.execute("PlayHaptic", """{"name":"crash","amp":255,"loop":2}""")
        // PlayHaptic looks the effect up by name in the game's asset folder: "crash" for
        // texture_car sends crash.he, compared with its line breaks removed.
        assertEquals(Tabs.asset("games_effect/he/texture_car/crash.he").replace("\n", ""), Tabs.sdk("lastHe"))
        assertEquals(true, Tabs.sdk("playing"))
        bridge.execute("SetGain", """{"amp":51}""")
        // The expected gain comes from the fragment's own scaleAmplitude, so this checks that
        // SetGain reaches the haptics, not the scale itself.
        assertEquals(WebGameFragment.scaleAmplitude(51), Tabs.sdk("gain"))
        bridge.execute("StopHaptic", "{}")
        assertEquals(false, Tabs.sdk("playing"))
        bridge.execute("PlayPrebake", """{"id":3,"amp":255}""")
        assertEquals(3, Tabs.sdk("lastPrebakedId"))
        bridge.playHaptic("{}", 200)
        // playHaptic called directly passes its amplitude of 200 through unscaled.
        assertEquals(200, Tabs.sdk("amplitude"))
        // leaving the game turns the screen back
        Tabs.nav(a).popBackStack()
        Tabs.idle()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.requestedOrientation)
    }
}

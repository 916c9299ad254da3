/*
 * Robolectric tests of app start against one stub back end that is shared by the whole class. Its
 * url is published as mitaza.server before any test builds an activity. Each test drives
 * MainActivity and waits with TestApp.idleUntil for the screen it expects. After each test,
 * tearDown restores the server's version record and resets TestApp, so every test starts from the
 * same state.
 */
package com.mitaza.app

import android.os.Build
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.fragment.dialog.MitaZaUpgradeDialog
import com.mitaza.app.ui.fragment.main.CreatorFragment
import com.mitaza.app.ui.fragment.main.MainFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild
import stubs.backend.BackendServer
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        /**
         * A single server serves every test; aForcedUpdateShowsTheUpgradeDialog changes its state,
         * and tearDown changes it back.
         */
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
    fun tearDown() {
        // Puts back the latest-version values the other tests run with, so their results do not
        // depend on test order.
        server.state().setLatestVersion("2.3.14", "", 0, "")
        TestApp.reset()
    }

    private fun navHost(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment

    private fun startToConsent(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Fails the test unless the privacy dialog's view binding appears, which the click helpers
        // in the tests rely on.
        assertTrue(TestApp.idleUntil { TestApp.privacyDialog(activity)?.binding != null })
        return activity
    }

    /**
     * Here the main screen is the dest_community_scan destination.
     */
    private fun atMain(activity: MainActivity) =
        navHost(activity).navController.currentDestination?.id == R.id.dest_community_scan

    @Test
    fun firstStartAsksConsentThenShowsTheMainTabs() {
        val activity = startToConsent()
        TestApp.privacyDialog(activity)!!.binding!!.agreeButton.performClick()
        assertTrue(TestApp.idleUntil { atMain(activity) })
        // the home tab's page is shown over the main screen
        assertTrue(TestApp.idleUntil { navHost(activity).childFragmentManager.primaryNavigationFragment is CreatorFragment })
        // The bottom navigation must offer exactly four tabs.
        assertEquals(4, activity.findViewById<BottomNavigationView>(R.id.nav_view).menu.size())
    }

    @Test
    fun refusingPrivacyClosesTheApp() {
        val activity = startToConsent()
        TestApp.privacyDialog(activity)!!.binding!!.exitButton.performClick()
        assertTrue(activity.isFinishing)
        // After refusing, navigation never reaches the main destination.
        assertFalse(atMain(activity))
    }

    @Test
    fun aForcedUpdateShowsTheUpgradeDialog() {
        server.state().setLatestVersion("9.0.0", "New build", 1, server.url() + "app.apk")
        val activity = startToConsent()
        TestApp.privacyDialog(activity)!!.binding!!.agreeButton.performClick()
        assertTrue(TestApp.idleUntil { atMain(activity) })
        // single() fails if there is no MainFragment, or more than one.
        val main = navHost(activity).childFragmentManager.fragments.filterIsInstance<MainFragment>().single()
        assertTrue(TestApp.idleUntil { main.childFragmentManager.findFragmentByTag("UpgradeDialog") != null })
        val dialog = main.childFragmentManager.findFragmentByTag("UpgradeDialog") as MitaZaUpgradeDialog
        assertEquals("New build", dialog.binding!!.tvDescription.text.toString())
        // The dialog's text must come from the server's record, and the dialog must not be
        // dismissible.
        assertFalse(dialog.isCancelable)
    }

    @Test
    fun doubleTrackComesFromTheWhitelists() {
        val app = RuntimeEnvironment.getApplication() as MitaZaApplication
        // The default Robolectric model is not on either whitelist.
        assertFalse(app.isDoubleTrackDevices)
        for ((model, swap) in listOf("double-track-model" to false, "double-track-swap-model" to true)) {
            // The state is reset before each model so that onCreate runs again from a clean start;
            // the second model must also set the swap flag.
            TestApp.reset()
            ShadowBuild.setModel(model)
            app.onCreate()
            assertTrue(app.isDoubleTrackDevices)
            assertEquals(swap, app.isDoubleTrackSwap)
        }
    }

    @Test
    fun theSavedLanguageSetsTheLocale() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val app = MitaZaApplication.getInstance()
        // With no language saved, the locale is English.
        assertEquals(Locale.ENGLISH, app.locale)
        // runBlocking waits for the save, so "zh" is stored before onCreate runs again and maps it
        // to Locale.CHINA.
        runBlocking { MitaZaViewModelFactory.localRepository.updateToken("zh") }
        TestApp.reset()
        app.onCreate()
        assertEquals(Locale.CHINA, app.locale)
    }
}

/*
 * Robolectric tests of the personal tab for a tourist and for a signed-in user, run against one
 * BackendServer per class that holds the account Tabs.login uses. Each test starts the app with
 * Tabs.startAtMain and opens the tab with personal(), which then waits a further 500 ms for the
 * page to fill in. Because the server lives for the whole class, tearDown sets its latest version
 * back to 2.3.14 after every test, undoing the 9.0.0 that the upgrade test sets, and then calls
 * TestApp.reset.
 */
package com.mitaza.app.tabs

import android.content.Intent
import android.os.Message
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.BuildConfig
import com.mitaza.app.MainActivity
import com.mitaza.app.R
import com.mitaza.app.TestApp
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.ui.fragment.dialog.MitaZaUpgradeDialog
import com.mitaza.app.ui.fragment.main.CreatorFragment
import com.mitaza.app.ui.fragment.main.PersonalFragment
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
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class PersonalTabTest {
    companion object {
        val server = BackendServer()

        @BeforeClass @JvmStatic
        fun startServer() {
            server.start(0)
            System.setProperty("mitaza.server", server.url())
            server.state().addUser(Tabs.USER, Tabs.PASS)
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    @After
    fun tearDown() {
        server.state().setLatestVersion("2.3.14", "", 0, "")
        TestApp.reset()
    }

    private fun personal(a: MainActivity) = Tabs.open<PersonalFragment>(a, R.id.me_fragment).also { Tabs.idle(500) }

    @Test
    fun aTouristSeesTheAppInfoAndIsAskedToSignIn() {
        val a = Tabs.startAtMain()
        val me = personal(a)
        assertEquals(a.getString(R.string.res_personal_account_label_text_unsignin), me.binding.textUserName.text.toString())
        assertEquals(a.getString(R.string.res_account_btn_login), me.binding.btnLogin.text.toString())
        assertEquals(a.getString(R.string.version_info, BuildConfig.VERSION_NAME), me.binding.textVersion.text.toString())
        assertEquals("100%", me.binding.textIntensity.text.toString())
        me.binding.btnLogin.performClick()
        Tabs.idle()
        // A tourist's login button does not open the login screen itself; it shows a snackbar
        // whose action does.
        assertEquals(a.getString(R.string.res_personal_message_have_not_logined), Tabs.snackbar(a))
        // The action is found by the material library's snackbar_action id anywhere under the
        // window's decor view.
        Tabs.find(a.window.decorView) { it.id == com.google.android.material.R.id.snackbar_action }!!.performClick()
        Tabs.idle()
        assertEquals(R.id.loginFragment, Tabs.nav(a).currentDestination!!.id)
    }

    @Test
    fun aSignedInUserSeesTheNameAndSignsOut() {
        val a = Tabs.startAtMain()
        Tabs.login()
        val me = personal(a)
        assertEquals(Tabs.USER, me.binding.textUserName.text.toString())
        assertEquals(a.getString(R.string.res_account_btn_logout), me.binding.btnLogin.text.toString())
        assertEquals(View.GONE, me.binding.textExpireTime.visibility)
        me.binding.btnLogin.performClick()
        val exit = Tabs.dialog<MitaZaAlertDialog>(me.childFragmentManager, "ExitDialog")
        Tabs.click(exit, R.id.positive)
        // signed out, the app goes back to the home tab; the personal page then shows the tourist
        assertTrue(TestApp.idleUntil { Tabs.navHost(a).childFragmentManager.primaryNavigationFragment is CreatorFragment })
        assertEquals(a.getString(R.string.res_personal_account_label_text_unsignin), personal(a).binding.textUserName.text.toString())
        // Sign-out clears both sides: the token stored on the device is empty, and the server
        // lists no token for the user.
        assertEquals("", Tabs.prefs().token)
        assertEquals(emptyList<String>(), server.state().tokensOf(Tabs.USER))
        assertFalse(exit.isAdded)
        // signed in again in the same run, Sign out asks again
        Tabs.login()
        // A fresh page is opened after the second sign-in, and its Sign out must show the exit
        // dialog again.
        val again = personal(a)
        assertEquals(a.getString(R.string.res_account_btn_logout), again.binding.btnLogin.text.toString())
        again.binding.btnLogin.performClick()
        assertTrue(Tabs.dialog<MitaZaAlertDialog>(again.childFragmentManager, "ExitDialog").dialog!!.isShowing)
    }

    @Test
    fun aNewerVersionIsOfferedFromTheVersionRow() {
        // A latest version of 9.0.0 with description "Faster", force flag 0 and a download URL on
        // this server makes the version row show its new-version hint.
        server.state().setLatestVersion("9.0.0", "Faster", 0, server.url() + "app.apk")
        val a = Tabs.startAtMain()
        val me = personal(a)
        assertTrue(TestApp.idleUntil { me.binding.viewNewVersion.isShown })
        me.binding.textCheckVersion.performClick()
        val upgrade = Tabs.dialog<MitaZaUpgradeDialog>(me.childFragmentManager, "UpgradeDialog")
        assertEquals("Faster", upgrade.binding!!.tvDescription.text.toString())
        assertEquals(a.getString(R.string.update_available), upgrade.binding!!.title.text.toString())
        // Confirming swaps the button for the progress text, which starts at 0%.
        upgrade.binding!!.btnConfirm.performClick()
        Tabs.idle()
        assertFalse(upgrade.binding!!.btnConfirm.isShown)
        assertTrue(upgrade.binding!!.tvProgress.isShown)
        assertEquals("Downloading… 0%", upgrade.binding!!.tvProgress.text.toString())
        // a change before the download's size is known leaves the text as it is
        upgrade.downloadObserver!!.onChange(false)
        Tabs.idle()
        assertEquals("Downloading… 0%", upgrade.binding!!.tvProgress.text.toString())
        // the download observer's report
        upgrade.handler!!.sendMessage(Message.obtain().apply { what = 42 })
        Tabs.idle()
        assertEquals("Downloading… 42%", upgrade.binding!!.tvProgress.text.toString())
    }

    @Test
    fun theLanguageSwitchStoresTheOtherLanguageAndRestarts() {
        val a = Tabs.startAtMain()
        val me = personal(a)
        me.binding.layoutLanguage.performClick()
        val dialog = Tabs.dialog<MitaZaAlertDialog>(me.childFragmentManager, "LanguageDialog")
        Tabs.click(dialog, R.id.positive)
        // The stored choice is read back through getSavedToken and must become "zh".
        assertTrue(TestApp.idleUntil { runBlocking { MitaZaViewModelFactory.localRepository.getSavedToken() } == "zh" })
        // The current activity finishes, and a new MainActivity is started with
        // FLAG_ACTIVITY_CLEAR_TASK, so nothing of the old task remains.
        assertTrue(a.isFinishing)
        // nextStartedActivity returns the intent the application last started and removes it from
        // the shadow's queue.
        val restart = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}

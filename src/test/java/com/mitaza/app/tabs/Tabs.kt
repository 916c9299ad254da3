package com.mitaza.app.tabs

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.mitaza.app.MainActivity
import com.mitaza.app.R
import com.mitaza.app.TestApp
import com.mitaza.app.entity.UserPreferences
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.fragment.main.CreatorFragment
import com.mitaza.app.ui.fragment.login.LoginViewModel
import com.mitaza.app.utils.EventReporter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import com.ralverix.haptic.MitaZaUtils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Test helper: starts the app to its main screen the way a user does and opens its tabs. */
object Tabs {
    const val USER = "tabs@example.com"
    const val PASS = "Tabs1234"

    fun navHost(a: MainActivity) =
        a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment

    fun nav(a: MainActivity) = navHost(a).navController

    /** Starts MainActivity, agrees to the privacy dialog and waits for the main screen's home tab. */
    fun startAtMain(): MainActivity {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestApp.consent(a)
        assertTrue(TestApp.idleUntil { nav(a).currentDestination?.id == R.id.dest_community_scan })
        assertTrue(TestApp.idleUntil { (navHost(a).childFragmentManager.primaryNavigationFragment as? CreatorFragment)?.view != null })
        return a
    }

    /** Clicks the bottom navigation item and returns the page it shows once its view exists. */
    inline fun <reified T : Fragment> open(a: MainActivity, itemId: Int): T {
        a.findViewById<View>(itemId).performClick()
        assertTrue(TestApp.idleUntil { (navHost(a).childFragmentManager.primaryNavigationFragment as? T)?.view != null })
        return navHost(a).childFragmentManager.primaryNavigationFragment as T
    }

    fun prefs(): UserPreferences = runBlocking { MitaZaViewModelFactory.localRepository.getUserPreferences() }

    /** Signs in an account of the back end through the app's login view model. */
    fun login() {
        val vm = MitaZaViewModelFactory.create(LoginViewModel::class.java)
        val events = MainScope().launch { vm.eventFlow.collect { } }
        EventReporter.createdBy = null
        vm.loginFlow(USER, PASS)
        assertTrue(TestApp.idleUntil { prefs().token.isNotEmpty() })
        // the main screen has taken the new state (it then selects the home tab) once it names the user
        assertTrue(TestApp.idleUntil { EventReporter.createdBy != null })
        events.cancel()
    }

    fun idle(ms: Long = 300) = TestApp.idleUntil(ms) { false }

    /** A field of the vendor SDK stand-in's state: what the app last asked it to play. */
    fun sdk(field: String): Any? = MitaZaUtils::class.java.getDeclaredField(field)
        .apply { isAccessible = true }.get(MitaZaUtils.getInstance())

    fun asset(path: String) = RuntimeEnvironment.getApplication().assets.open(path).reader().readText()

    /** The text of the snackbar showing in the activity, or null. */
    fun snackbar(a: MainActivity): String? = find(a.window.decorView) {
        it.id == com.google.android.material.R.id.snackbar_text && it.isShown
    }?.let { (it as TextView).text.toString() }

    fun find(v: View, match: (View) -> Boolean): View? {
        if (match(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), match)?.let { return it }
        return null
    }

    /** The TextView showing exactly this text under v. */
    fun text(v: View, text: String): TextView? = find(v) { it is TextView && it.text.toString() == text } as TextView?

    /** Waits for the dialog shown under tag by fm and returns it once its view exists. */
    inline fun <reified T : DialogFragment> dialog(fm: androidx.fragment.app.FragmentManager, tag: String): T {
        assertTrue(TestApp.idleUntil { (fm.findFragmentByTag(tag) as? T)?.view != null })
        return fm.findFragmentByTag(tag) as T
    }

    /** Clicks the view of this id in a shown dialog and lets the app react. */
    fun click(d: DialogFragment, id: Int) {
        d.requireView().findViewById<View>(id).performClick()
        idle()
    }
}

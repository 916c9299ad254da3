package com.mitaza.app.connect

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mitaza.app.MainActivity
import com.mitaza.app.R
import com.mitaza.app.TestApp
import com.mitaza.app.commons_zxing.android.CaptureActivity
import com.mitaza.app.ui.fragment.login.LoginFragment
import com.mitaza.app.ui.fragment.main.CreatorFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import stubs.backend.BackendServer

/** The app's screens as a user reaches them: start, consent, tabs, the scanner's answer. */
object Screens {
    fun navHost(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment

    fun destination(activity: MainActivity) = navHost(activity).navController.currentDestination?.id

    /** The fragment of the current destination. */
    inline fun <reified T> current(activity: MainActivity): T? =
        navHost(activity).childFragmentManager.primaryNavigationFragment as? T

    lateinit var controller: ActivityController<MainActivity>

    /** Starts the app (from [intent] if given) and agrees to the privacy terms. */
    fun startAtMain(intent: Intent? = null): MainActivity {
        // Robolectric's media player plays any file as two seconds of media.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val activity = controller.get()
        TestApp.consent(activity)
        // The main screen, or what a file opened with the app leads on to.
        assertTrue(TestApp.idleUntil { destination(activity) != R.id.fragment_splash })
        return activity
    }

    /** Signs [user] in on the login screen and comes back. */
    fun login(activity: MainActivity, server: BackendServer, user: String, password: String = "Secret123") {
        if (server.state().user(user) == null) server.state().addUser(user, password)
        navHost(activity).navController.navigate(R.id.loginFragment)
        assertTrue(TestApp.idleUntil { current<LoginFragment>(activity)?.view != null })
        val login = current<LoginFragment>(activity)!!
        login.binding.userNameInput.setText(user)
        login.binding.passwordInput.setText(password)
        login.binding.agreeCheckBox.isChecked = true
        login.binding.btnLogin.performClick()
        assertTrue(TestApp.idleUntil { destination(activity) == R.id.dest_community_scan })
    }

    /** Opens the Creator tab, taps Scan and hands back [resultCode] and [content] as the scanner's answer. */
    fun scan(activity: MainActivity, content: String?, resultCode: Int = Activity.RESULT_OK): CreatorFragment {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE)
        val bar = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        // The Creator tab is the bar's first item, already checked: another tab first, then it.
        bar.selectedItemId = R.id.me_fragment
        bar.selectedItemId = R.id.creative_fragment
        lateinit var creator: CreatorFragment
        assertTrue(TestApp.idleUntil {
            navHost(activity).childFragmentManager.fragments.filterIsInstance<CreatorFragment>().firstOrNull()
                ?.takeIf { it.binding != null }?.also { creator = it } != null
        })
        creator.binding!!.scanBar.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, started.intent.component?.className)
        shadowOf(activity).receiveResult(started.intent, resultCode, Intent().putExtra("codedContent", content))
        shadowOf(Looper.getMainLooper()).idle()
        return creator
    }

    /** The view of the dialog shown by [owner] under [tag], once it is on screen. */
    fun dialog(owner: androidx.fragment.app.Fragment, tag: String): View? =
        (owner.childFragmentManager.findFragmentByTag(tag) as? androidx.fragment.app.DialogFragment)?.view

    /** Taps the row of a laid out list that shows [text]. */
    fun tapRow(view: View, text: String): Boolean = when {
        view is TextView && view.text.toString() == text -> {
            var row: View = view
            while (!row.hasOnClickListeners()) row = row.parent as View
            row.performClick()
        }
        view is ViewGroup -> (0 until view.childCount).any { tapRow(view.getChildAt(it), text) }
        else -> false
    }

    /** Every text shown under [view]. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

package com.mitaza.app.pattern

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.mitaza.app.ui.fragment.main.CreatorFragment
import org.robolectric.shadows.ShadowDialog
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.mitaza.app.MainActivity
import com.mitaza.app.R
import com.mitaza.app.TestApp
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.fragment.login.LoginViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Starts the app the way a user gets to the editors and games: consent, then a login for the editors. */
object EditorHost {
    fun navHost(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment

    fun <T> showing(activity: MainActivity, type: Class<T>): T? =
        navHost(activity).childFragmentManager.primaryNavigationFragment?.takeIf { type.isInstance(it) }?.let(type::cast)

    /** Starts the app and agrees to the privacy terms; returns once the main screen shows. */
    fun consent(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestApp.consent(activity)
        assertTrue(TestApp.idleUntil { navHost(activity).navController.currentDestination?.id == R.id.dest_community_scan })
        return activity
    }

    fun start(user: String, password: String): MainActivity {
        val activity = consent()
        val login = ViewModelProvider(activity, MitaZaViewModelFactory.instance)[LoginViewModel::class.java]
        activity.lifecycleScope.launch { login.eventFlow.collect {} }
        login.loginFlow(user, password)
        assertTrue(TestApp.idleUntil { uid().isNotEmpty() })
        return activity
    }

    fun uid() = runBlocking { MitaZaViewModelFactory.localRepository.getUserPreferences().id }

    /** Imports [heText] as the app's import does; returns the project name the app gave it. */
    fun import(heText: String, name: String): String {
        val src = File.createTempFile(name, ".he").apply { writeText(heText) }
        runBlocking { MitaZaViewModelFactory.heRepository.verifyHeObject(uid(), src.path, null) }
        return src.name.removeSuffix(".he")
    }

    /**
     * Opens the Creator tab and taps the row of project [name], as a user opens a project. The page
     * loads its list each time it is shown; on a busy machine the load the login started may land
     * after the newer one, so the tab is opened again until the row shows.
     */
    fun openFromCreator(activity: MainActivity, name: String) {
        assertTrue(TestApp.idleUntil {
            activity.findViewById<View>(R.id.me_fragment).performClick()
            TestApp.idleUntil(300) { false }
            activity.findViewById<View>(R.id.creative_fragment).performClick()
            TestApp.idleUntil(3000) {
                showing(activity, CreatorFragment::class.java)?.viewModel?.dataList?.any { it.name == name } == true
            }
        })
        val creator = showing(activity, CreatorFragment::class.java)!!
        val row = creator.viewModel.dataList.indexOfFirst { it.name == name }
        creator.binding!!.recyclerView.scrollToPosition(row)
        idle()
        creator.binding!!.recyclerView.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    }

    /** Back, then "save" in the confirmation dialog; waits until the editor [destination] has closed. */
    fun saveAndLeave(activity: MainActivity, destination: Int) {
        activity.onBackPressedDispatcher.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(TestApp.idleUntil { navHost(activity).navController.currentDestination?.id != destination })
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun touch(view: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    fun tap(view: View, x: Float, y: Float) {
        touch(view, MotionEvent.ACTION_DOWN, x, y)
        touch(view, MotionEvent.ACTION_UP, x, y)
        idle()
    }
}

/** A version 2 file as the app writes it: a transient at 0 ms and a 200 ms continuous at 200 ms. */
const val HE_V2 = """{
  "Metadata": {"Version": 2, "Created": "2024-01-31", "Description": "Exported from MitaZa Creator"},
  "PatternList": [
    {"AbsoluteTime": 0, "Pattern": [
      {"Event": {"Type": "transient", "Index": 0, "RelativeTime": 0,
                 "Parameters": {"Intensity": 100, "Frequency": 50}}},
      {"Event": {"Type": "continuous", "Index": 0, "RelativeTime": 200, "Duration": 200,
                 "Parameters": {"Intensity": 100, "Frequency": 50, "Curve": [
                   {"Time": 0,   "Intensity": 0.0, "Frequency": 0},
                   {"Time": 50,  "Intensity": 1.0, "Frequency": 0},
                   {"Time": 150, "Intensity": 1.0, "Frequency": 0},
                   {"Time": 200, "Intensity": 0.0, "Frequency": 0}]}}}
    ]}
  ]
}"""

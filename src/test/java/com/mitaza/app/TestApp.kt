package com.mitaza.app

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.mitaza.app.db.AppDatabase
import com.mitaza.app.ui.fragment.SplashFragment
import com.mitaza.app.ui.fragment.dialog.MitaZaPrivacyDialog
import com.mitaza.app.utils.mgr.PreferencesUtil
import com.mitaza.app.utils.mgr.StoreProvider
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Test helper. Robolectric builds a new MitaZaApplication for every test in one process, while the
 * app keeps it in a write-once holder, the database in AppDatabase.INSTANCE and the first
 * DataStore in PreferencesUtil's lazy store; [reset] clears them after each test so the next start
 * runs as a fresh process would.
 */
object TestApp {
    fun reset() {
        val field = MitaZaApplication::class.java.getDeclaredField("instanceHolder").apply { isAccessible = true }
        val holder = field.get(null)
        holder.javaClass.getDeclaredField("value").apply { isAccessible = true }.set(holder, null)
        app.mqtt.MqttManager.instance = null
        // an opening on a Room IO thread holds the open helper and then waits for the close lock, which
        // close() takes before the helper: let any opening finish first, or the two threads deadlock
        AppDatabase.INSTANCE?.run { openHelper.writableDatabase; close() }
        AppDatabase.INSTANCE = null
        val lazy = PreferencesUtil::class.java.getDeclaredField("store\$delegate").apply { isAccessible = true }.get(null)
        lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }.set(lazy, { StoreProvider() })
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
            .set(lazy, Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null))
        app.network.MitaZaApi.MitaZaApiFactory.authToken = ""
    }

    /** Runs the main looper until [done] holds, letting real IO threads work between steps. */
    fun idleUntil(timeoutMs: Long = 60000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** The first-run privacy dialog over the splash screen, once it shows. */
    fun privacyDialog(activity: MainActivity): MitaZaPrivacyDialog? =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment)
            .childFragmentManager.fragments.filterIsInstance<SplashFragment>().firstOrNull()
            ?.childFragmentManager?.findFragmentByTag("privacyDialog") as MitaZaPrivacyDialog?

    /** Waits for the privacy dialog and agrees to it, as a first-time user does. */
    fun consent(activity: MainActivity, timeoutMs: Long = 15000) {
        assertTrue(idleUntil(timeoutMs) { privacyDialog(activity)?.binding != null })
        privacyDialog(activity)!!.binding!!.agreeButton.performClick()
    }
}

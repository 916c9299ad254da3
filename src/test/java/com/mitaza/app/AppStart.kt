package com.mitaza.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.mitaza.app.connect.Screens
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import stubs.backend.BackendServer
import java.io.File
import java.nio.file.Paths

/**
 * The start command (README): does the host's part. It starts the replacement back end, lets
 * Robolectric start the launcher activity from the manifest, lets the splash finish, accepts the
 * privacy dialog, hands the app a scanned text if one is given (-Dscan=...), then prints what the
 * screen shows and writes target/start.png.
 * Not part of the test suite (its name doesn't end in Test); run with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val server = System.getProperty("backend.zipDir")?.let { BackendServer(Paths.get(it)) } ?: BackendServer()
        server.start(0)
        System.setProperty("mitaza.server", server.url())
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
            val privacy = { TestApp.privacyDialog(activity) }
            if (TestApp.idleUntil { privacy()?.binding != null }) {
                println("privacy dialog: ${privacy()!!.binding!!.title.text} -> agree")
                privacy()!!.binding!!.agreeButton.performClick()
            }
            TestApp.idleUntil { navHost.navController.currentDestination?.id != R.id.fragment_splash }
            // The camera is the host's too: a scanned text (-Dscan=...) reaches the app as CaptureActivity's result.
            System.getProperty("scan")?.let {
                println("scanned: $it")
                // The host's media player: Robolectric's plays any file as two seconds of media.
                ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
                Screens.scan(activity, it)
                TestApp.idleUntil(7000) { false }
            }
            TestApp.idleUntil(3000) { false }
            val destination = navHost.navController.currentDestination
            println("destination: ${destination?.let { activity.resources.getResourceEntryName(it.id) }} (${destination?.displayName})")
            println("fragment: ${navHost.childFragmentManager.primaryNavigationFragment?.javaClass?.simpleName}")
            val root = activity.window.decorView
            println("visible texts:")
            texts(root).forEach { println("  $it") }
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File("target/start.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen: ${png.absolutePath} (${bitmap.width}x${bitmap.height})")
        } finally {
            server.stop()
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

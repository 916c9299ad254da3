/*
 * Checks the video player screen against the stub back end: playback with haptics, the report of
 * the played effect, the list offering the next video, and leaving with Back. videos() writes a
 * video file and a haptics file per title into the app's files directory. play() starts the app
 * and navigates to the player with that list in its arguments. It then calls surfaceCreated on the
 * fake holder's callbacks by hand so the player gets a surface. Reports are checked through the
 * events the shared stub records, which accumulate across tests in the class.
 */
package com.mitaza.app.connect

import android.os.Bundle
import android.view.View
import com.mitaza.app.R
import com.mitaza.app.TestApp
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.ui.fragment.video.VideoPlayFragment
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoPlayTest {
    companion object {
        val server = BackendServer()

        @BeforeClass @JvmStatic
        fun startServer() {
            server.start(0)
            // The app reads its server address from this property, so it must be set before any
            // activity starts.
            System.setProperty("mitaza.server", server.url())
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    @After
    fun tearDown() = TestApp.reset()

    /** Two videos, each with its haptics beside it (x.mp4 and x.he). */
    private fun videos(): ArrayList<LocalMediaResource> {
        val dir = RuntimeEnvironment.getApplication().filesDir
        return arrayListOf("Rain", "Heartbeat").mapTo(ArrayList()) { name ->
            File(dir, "$name.he").writeBytes(CommunityScanTest.asset("Nature/$name.he"))
            // The video is only 64 zero bytes. Screens.startAtMain makes Robolectric's media
            // player treat any file as two seconds long, so the content never matters.
            val video = File(dir, "$name.mp4").apply { writeBytes(ByteArray(64)) }
            // The last argument is the title the player shows; the tests expect "Rain" and
            // "Heartbeat".
            LocalMediaResource(video.name, dir.path, "mp4", video.path, "2024/01/31", "2000", name)
        }
    }

    /** Opens the player on the list as the Explore tab does, and lets its surface appear. */
    private fun play(notTrack: Boolean): VideoPlayFragment {
        val activity = Screens.startAtMain()
        // These argument keys are the ones VideoPlayFragment reads. Index 0 starts with Rain, and
        // notTrack decides whether the play is reported.
        Screens.navHost(activity).navController.navigate(R.id.video_play_fragment, Bundle().apply {
            putParcelableArrayList("VideoPlayFragment_Video_List", videos())
            putInt("VideoPlayFragment_Video_List_Selected", 0)
            putBoolean("VideoPlayFragment_Video_Not_Track", notTrack)
        })
        assertTrue(TestApp.idleUntil { Screens.current<VideoPlayFragment>(activity)?.binding != null })
        val video = Screens.current<VideoPlayFragment>(activity)!!
        val holder = shadowOf(video.binding!!.surfaceView).fakeSurfaceHolder
        // Every callback registered on the fake holder is told the surface exists, which is what
        // lets playback begin.
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        return video
    }

    @Test
    fun aVideoPlaysWithItsHapticsThenTheListOffersTheNext() {
        val video = play(notTrack = false)
        assertEquals("Rain", video.binding!!.textTitle.text.toString())
        assertTrue(TestApp.idleUntil { video.player!!.isPlaying() })
        // The stub records the play under effectName Rain.zip, the title with .zip added.
        assertTrue(TestApp.idleUntil { server.state().events().any { it["effectName"] == "Rain.zip" } })
        // At the end the list comes back; a tap on the next video plays it.
        assertTrue(TestApp.idleUntil { video.binding!!.recyclerview.visibility == View.VISIBLE })
        val list = video.binding!!.recyclerview
        // The RecyclerView has no rows until it is measured and laid out. Once it is, child 1 is
        // the second video, Heartbeat.
        list.measure(0, 0); list.layout(0, 0, 320, 480)
        list.getChildAt(1).performClick()
        assertEquals("Heartbeat", video.binding!!.textTitle.text.toString())
        assertTrue(TestApp.idleUntil { video.binding!!.recyclerview.visibility == View.GONE && video.player!!.isPlaying() })
    }

    @Test
    fun anUntrackedVideoReportsNothingAndBackLeaves() {
        // This counts reports made so far, since the server is shared with the other test; the
        // check below compares against it instead of zero.
        val reported = server.state().events().count { it.containsKey("effectName") }
        val video = play(notTrack = true)
        assertTrue(TestApp.idleUntil { video.player!!.isPlaying() })
        // This waits a full second so a report, if one were sent, would have time to reach the
        // stub.
        TestApp.idleUntil(1000) { false }
        assertEquals(reported, server.state().events().count { it.containsKey("effectName") })
        video.requireActivity().onBackPressedDispatcher.onBackPressed()
        // Screens.controller holds the activity play() started; Back must return it to the
        // community scan destination.
        assertTrue(TestApp.idleUntil { Screens.destination(Screens.controller.get()) == R.id.dest_community_scan })
    }
}

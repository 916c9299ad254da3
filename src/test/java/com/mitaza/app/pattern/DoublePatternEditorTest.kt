/*
 * A Robolectric test in landscape runs the two-track editor end to end against a local stub
 * backend. The device model is set to a double-track one and the application is restarted. A user
 * logs in, imports a two-track .he file and opens it from the Creator tab. The test selects both
 * tracks and copies an event. It tries cancel and confirm on the track dialogs, saves, and reloads
 * the written file to check its events. The companion starts one server for the whole class, and
 * the app reads its address from the "mitaza.server" system property.
 */
package com.mitaza.app.pattern

import android.view.View
import app.haptic.render.HapticPatternUtil
import app.haptic.render.HapticPatternUtil.eventDuration
import app.haptic.render.HeJsonValidator
import coil.memory.FileUtil
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.R
import com.mitaza.app.TestApp
import com.mitaza.app.pattern.EditorHost.idle
import com.mitaza.app.pattern.EditorHost.showing
import com.mitaza.app.pattern.EditorHost.uid
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.ui.fragment.pattern.DoublePatternFragment
import com.mitaza.app.widget.pattern.PatternView2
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import stubs.backend.BackendServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land")
class DoublePatternEditorTest {
    companion object {
        val server = BackendServer()

        @BeforeClass @JvmStatic
        fun startServer() {
            // Port 0 lets the server take any free port, and url() then reports it.
            server.start(0)
            System.setProperty("mitaza.server", server.url())
            // The account EditorHost.start logs in with in the test.
            server.state().addUser("duo@mitaza.test", "secret12")
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()

        /** Track 1: a transient at 0 ms; track 2: a continuous from 100 to 300 ms, under it. */
        val TWO_TRACKS = HE_V2.replace("\"Index\": 0, \"RelativeTime\": 0", "\"Index\": 1, \"RelativeTime\": 0")
            .replace("\"Index\": 0, \"RelativeTime\": 200", "\"Index\": 2, \"RelativeTime\": 100")
    }

    @After
    fun tearDown() = TestApp.reset()

    /**
     * x is the pattern view's left in the root, minus the track's scroll, plus the event's
     * midpoint times 3 times view.factor. For start 100 and duration 200 the midpoint is 200, so
     * the offset is 600 × factor. y is 2 pixels above the view's bottom edge.
     */
    private fun tapEvent(editor: DoublePatternFragment, view: PatternView2, start: Int, duration: Int) {
        val x = editor.viewModel.patternViewPos[0] - editor.binding!!.trackView.scrollX + (start + duration / 2f) * 3 * view.factor
        EditorHost.tap(editor.binding!!.root, x, editor.viewModel.patternViewPos[1] + view.top + view.height - 2f)
    }

    /**
     * The relative start time of each event, in list order.
     */
    private fun starts(view: List<com.mitaza.app.entity.he.HeObject.HeEvent>?) = view!!.map { it.event!!.relativeTime }

    @Test
    fun aDoubleTrackDeviceEditsBothTracksAndSavesThemAsOne() {
        TestApp.reset()
        // The model is set before onCreate is re-run, so the application's start-up sees the
        // double-track model.
        ShadowBuild.setModel("double-track-model")
        (RuntimeEnvironment.getApplication() as MitaZaApplication).onCreate()
        val activity = EditorHost.start("duo@mitaza.test", "secret12")
        val name = EditorHost.import(TWO_TRACKS, "duo")
        EditorHost.openFromCreator(activity, name)
        assertTrue(TestApp.idleUntil {
            showing(activity, DoublePatternFragment::class.java)?.bottomBinding?.actionText?.text?.toString() == "2" &&
                activity.loadingDialog?.isShowing == false
        })
        val editor = showing(activity, DoublePatternFragment::class.java)!!
        // The title shows 300, the end of track 2's continuous event (100 + 200).
        assertEquals("300", editor.bottomBinding!!.titleText.text.toString())
        idle()

        editor.binding!!.bottomPanel.performClick()      // both tracks now take new events
        assertTrue(editor.binding!!.bottomPanel.isSelected)
        // Taps the middle of track 2's continuous event, at 200 ms, and it becomes selection 0 in
        // that track.
        tapEvent(editor, editor.binding!!.patternTwo, 100, 200)
        assertEquals(0, editor.binding!!.patternTwo.selected)
        editor.topBinding!!.imageFourth.performClick()   // copy into both tracks after the selection
        // The copies land at 310 in both tracks, 10 ms after the selected event's end at 300.
        assertEquals(listOf(0, 310), starts(editor.viewModel.heObjOne.pattern))
        assertEquals(listOf(100, 310), starts(editor.viewModel.heObjTwo.pattern))

        fun confirm(item: Int, tag: String, button: Int) {  // track 1's menu, then its dialog
            editor.binding!!.playButton.performClick()
            shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(item).performClick()
            idle()
            (editor.childFragmentManager.findFragmentByTag(tag) as MitaZaAlertDialog).requireView().findViewById<View>(button).performClick()
            idle()
            // The dialog fragment must be gone from the editor after either button.
            assertEquals(null, editor.childFragmentManager.findFragmentByTag(tag))
        }
        // Cancel on the duplicate and clear dialogs closes them and changes no track
        confirm(R.id.tv_duplicate_track, "ShowDuplicateTrackDialog", R.id.negative)
        confirm(R.id.tv_clear_track, "ShowClearTrackDialog", R.id.negative)
        assertEquals(listOf(0, 310), starts(editor.viewModel.heObjOne.pattern))
        assertEquals(listOf(100, 310), starts(editor.viewModel.heObjTwo.pattern))
        confirm(R.id.tv_clear_track, "ShowClearTrackDialog", R.id.positive)
        // Confirming clear empties track 1 and leaves track 2 as it was.
        assertEquals(0, editor.viewModel.heObjOne.pattern!!.size)
        assertEquals("2", editor.bottomBinding!!.actionText.text.toString())
        EditorHost.saveAndLeave(activity, R.id.fragment_double_pattern)

        val saved = HapticPatternUtil.loadPatternFile(File("${FileUtil.baseDir()}/${uid()}/effect/output/he/$name.he"), name)!!
        // Track 1 was cleared, so every saved event comes from track 2 and carries index 2.
        assertEquals(listOf(2, 2), saved.pattern!!.map { it.event!!.index })
        assertEquals(listOf(100, 310), starts(saved.pattern))
        // checkEvents throws on a broken timing or index rule, so returning normally is the pass.
        HeJsonValidator.checkEvents(saved)
    }
}

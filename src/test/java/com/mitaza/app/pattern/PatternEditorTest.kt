/*
 * Drives the pattern editor end to end under Robolectric: a stub backend and one account are set
 * up once for the class, and each test signs in, imports or creates a project and opens
 * PatternFragment. The tests then act as a user would, through taps on the pattern view, stepper
 * presses, the curve dialog, the play button and the audio picker. Assertions read both the
 * fragment's bindings and its view model, whose heObject pattern is the state every action
 * changes. Saving goes through saveAndLeave, and reopening the same project name checks what was
 * written to disk.
 */
package com.mitaza.app.pattern

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.haptic.render.HapticPatternUtil
import app.haptic.render.HapticPatternUtil.eventDuration
import app.haptic.render.HeJsonValidator
import com.mitaza.app.MainActivity
import com.mitaza.app.R
import com.mitaza.app.TestApp
import com.mitaza.app.entity.he.HeContinuous
import com.mitaza.app.entity.he.HeProjectInfo
import com.mitaza.app.pattern.EditorHost.idle
import com.mitaza.app.pattern.EditorHost.navHost
import com.mitaza.app.pattern.EditorHost.showing
import com.mitaza.app.pattern.EditorHost.tap
import com.mitaza.app.pattern.EditorHost.uid
import com.mitaza.app.ui.adapter.CurveAdapter
import com.mitaza.app.tabs.Tabs
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.ui.fragment.main.CreatorFragment
import com.mitaza.app.ui.fragment.pattern.CurveFragment
import com.mitaza.app.ui.fragment.pattern.PatternFragment
import com.mitaza.app.ui.fragment.time.TimeFragment
import com.mitaza.app.widget.GuideView
import coil.memory.FileUtil
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import stubs.backend.BackendServer
import java.io.File
import java.time.Duration

/**
 * The "land" qualifier makes Robolectric load landscape resources for every test in this class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land")
class PatternEditorTest {
    companion object {
        val server = BackendServer()

        @BeforeClass @JvmStatic
        fun startServer() {
            server.start(0)
            // The property is set here, before any test starts the app, so every test sees the
            // same backend URL.
            System.setProperty("mitaza.server", server.url())
            // This account must match the credentials that start() signs in with.
            server.state().addUser("maker@mitaza.test", "secret12")
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * Runs after each test, so app state left by one test is reset before the next one starts.
     */
    @After
    fun tearDown() = TestApp.reset()

    private fun start() = EditorHost.start("maker@mitaza.test", "secret12")

    /**
     * Navigates straight to creator_quick_edit with the project under the
     * "PatternActivity_Project" key, then waits until the editor shows the expected number of
     * events.
     */
    private fun openEditor(activity: MainActivity, project: HeProjectInfo, events: Int): PatternFragment {
        navHost(activity).navController.navigate(R.id.creator_quick_edit, bundleOf("PatternActivity_Project" to project))
        return editorShowing(activity, events)
    }

    private fun editorShowing(activity: MainActivity, events: Int): PatternFragment {
        // Polls until the editor is on screen, its event count reads events and the loading dialog
        // is hidden; the null-safe chain keeps the condition false, instead of throwing, while the
        // fragment or its binding does not exist yet.
        assertTrue(TestApp.idleUntil {
            showing(activity, PatternFragment::class.java)?.bottomBinding?.tvEventCount?.text?.toString() == "$events" &&
                activity.loadingDialog?.isShowing == false      // the loaded project is on screen
        })
        // The !! cannot fail here, because the wait above only passes once the fragment is
        // showing.
        return showing(activity, PatternFragment::class.java)!!
    }

    /** Taps the middle of event [index] on the pattern view, as a finger would. */
    private fun tapEvent(editor: PatternFragment, index: Int) {
        val view = editor.mainBinding!!.patternView
        // Takes the event from the view model rather than the view, so the tap follows the model's
        // own times.
        val ev = editor.viewModel.heObject.pattern!![index]
        // The x position is the pattern view's screen x, minus the track's horizontal scroll, plus
        // the event's midpoint in ms times 3 * factor. For an event at 200 lasting 200 ms the
        // midpoint is 300, so the tap lands 900 * factor px past the view's left edge.
        val x = editor.viewModel.patternViewPos[0] - editor.mainBinding!!.trackView.scrollX +
            (ev.event!!.relativeTime + ev.eventDuration() / 2f) * 3 * view.factor
        // The tap goes to the coordinator layout so it passes through normal touch dispatch; y is
        // 2 px above the pattern view's bottom edge.
        tap(editor.mainBinding!!.coordinatorLayout, x, editor.viewModel.patternViewPos[1] + view.top + view.height - 2f)
    }

    /** A press on a stepper held for [holdMs]: the left half steps up, the right half down. */
    private fun step(stepper: TimeFragment, up: Boolean, holdMs: Long = 0) {
        // The touch lands 1 px inside the left or the right edge, choosing up or down.
        val x = if (up) 1f else stepper.rootView.width - 1f
        EditorHost.touch(stepper.rootView, MotionEvent.ACTION_DOWN, x, 1f)
        // Advances the main looper by holdMs while the finger is down; with the default of 0
        // nothing runs between down and up, so exactly one step is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs))
        EditorHost.touch(stepper.rootView, MotionEvent.ACTION_UP, x, 1f)
    }

    private fun shown(stepper: TimeFragment) = stepper.timeView.text.toString()

    /**
     * Gives the start time of each event, in pattern order.
     */
    private fun starts(editor: PatternFragment) = editor.viewModel.heObject.pattern!!.map { it.event!!.relativeTime }

    private fun saveAndLeave(activity: MainActivity) = EditorHost.saveAndLeave(activity, R.id.fragment_pattern)

    @Test
    fun aCreatorRowOpensItsProjectAndTheEditsAreSaved() {
        val activity = start()
        // import returns the name the project was stored under, and the tests reopen the project
        // by that name.
        val name = EditorHost.import(HE_V2, "drum")
        EditorHost.openFromCreator(activity, name)
        val editor = editorShowing(activity, 2)
        assertEquals(name, editor.bottomBinding!!.tvPatternName.text.toString())
        assertEquals("2", editor.bottomBinding!!.tvEventCount.text.toString())
        // The duration of 400 is the end of the second event, which starts at 200.
        assertEquals("400", editor.bottomBinding!!.tvPatternDuration.text.toString())

        tapEvent(editor, 1)
        assertEquals(1, editor.mainBinding!!.patternView.selected)
        // The start stepper formats 200 ms as " 0:200", with a leading space.
        assertEquals(" 0:200", shown(editor.eventStart))
        step(editor.eventStart, up = true)
        assertEquals(" 0:201", shown(editor.eventStart))
        editor.topBinding!!.ivCopyEvent.performClick()          // copy: placed after the last event
        // The copy starts 10 ms after the copied event ends: 201 + 200 = 401, then 411.
        assertEquals(listOf(0, 201, 411), starts(editor))
        editor.topBinding!!.ivAddTransient.performClick()          // a transient right after the selection pushes the copy on
        assertEquals(listOf(0, 201, 411, 441), starts(editor))
        tapEvent(editor, 0)
        editor.topBinding!!.ivDeleteEvent.performClick()          // delete
        assertEquals("3", editor.bottomBinding!!.tvEventCount.text.toString())
        saveAndLeave(activity)

        // Waiting for a count of 3 on reopening shows that the delete was saved along with the
        // other edits.
        val reopened = openEditor(activity, HeProjectInfo(name, 0, false), 3)
        assertEquals(listOf(201, 411, 441), starts(reopened))
        HeJsonValidator.checkEvents(reopened.viewModel.heObject)  // the saved events keep their gaps
    }

    @Test
    fun steppersStayInRangeAndAWiderTransientPushesTheNextEvent() {
        val activity = start()
        // Moves the second event to 30 ms so the gap after the first event is tight.
        val tight = HE_V2.replace("\"RelativeTime\": 200", "\"RelativeTime\": 30")
        val editor = openEditor(activity, HeProjectInfo(EditorHost.import(tight, "tight"), 0, false), 2)
        tapEvent(editor, 0)
        step(editor.eventStart, up = false)
        // A step down from 0 stays at 0, the lower bound.
        assertEquals(" 0:000", shown(editor.eventStart))
        step(editor.eventIntensity, up = true)
        // A step up on intensity still shows 100, so the stepper stops at that value.
        assertEquals("100", shown(editor.eventIntensity))
        step(editor.eventFreq, up = false)            // 50 -> 49: the transient lasts 25 ms instead of 20
        assertEquals("49", shown(editor.eventFreq))
        assertEquals("25", shown(editor.eventDuration))
        // The second event moves from 30 to 35, which is 10 ms after the first event now ends at 0
        // + 25.
        assertEquals(listOf(0, 35), starts(editor))

        tapEvent(editor, 1)
        step(editor.eventStart, up = false)           // already at the earliest start the gap allows
        assertEquals(" 0:035", shown(editor.eventStart))
        step(editor.eventDuration, up = true)
        // Duration is one step above 200.
        assertEquals("201", shown(editor.eventDuration))
        val curve = (editor.viewModel.heObject.pattern!![1].event as HeContinuous).parameters.curve
        // The curve's last point follows the new duration of 201.
        assertEquals(listOf(0, 50, 151, 201), curve.map { it.time })
        step(editor.eventFreq, up = true, holdMs = 150)   // held: it repeats while pressed...
        val held = shown(editor.eventFreq).toInt()
        // More than one step past 50 shows that the held press repeated.
        assertTrue(held > 51)
        // Runs another 500 ms with no touch down; an unchanged value shows that the repeating
        // stopped on ACTION_UP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(held, shown(editor.eventFreq).toInt())  // ...and stops on release
    }

    @Test
    fun theCurveDialogsTakeOnlyValuesInRange() {
        val activity = start()
        val editor = openEditor(activity, HeProjectInfo(EditorHost.import(HE_V2, "curve"), 0, false), 2)
        tapEvent(editor, 1)
        editor.topBinding!!.ivEditCurve.performClick()
        // The dialog fragment is added asynchronously, so the test waits for its tag.
        assertTrue(TestApp.idleUntil { editor.childFragmentManager.findFragmentByTag("CurveEventDialog") != null })
        val dialog = editor.childFragmentManager.findFragmentByTag("CurveEventDialog") as CurveFragment
        // Lets the pager lay out its pages before their view holders are looked up.
        idle()
        // The pager's first child is the RecyclerView that holds the pages, and position 1 is the
        // curve's second point.
        val pages = dialog.binding!!.viewPager.getChildAt(0) as RecyclerView
        val point2 = pages.findViewHolderForAdapterPosition(1) as CurveAdapter.CurveViewHolder

        // Each field opens an AlertDialog when clicked; the helper fills the given input, confirms
        // with the positive button and idles so the page is redrawn.
        fun enter(field: View, inputId: Int, text: String) {
            field.performClick()
            val input = ShadowDialog.getLatestDialog() as AlertDialog
            input.findViewById<EditText>(inputId)!!.setText(text)
            input.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
        }
        enter(point2.intensityText, R.id.et_intensity, "1.5")       // above 1: ignored
        enter(point2.intensityText, R.id.et_intensity, "0.456")
        enter(point2.timeText, R.id.editText, "150")                // the next point is at 150
        enter(point2.timeText, R.id.editText, "120")
        enter(point2.frequencyText, R.id.et_frequency, "-101")
        enter(point2.frequencyText, R.id.et_frequency, "-30")
        // Only the in-range entries remain: 0.456 shows as 0.46, while 1.5, 150 and -101 left the
        // earlier values in place.
        assertEquals("0.46", point2.intensityText.text.toString())
        assertEquals("120", point2.timeText.text.toString())
        assertEquals("-30", point2.frequencyText.text.toString())

        // Dragging the point far right and above the view stops it short of its neighbour, at full intensity.
        val curveView = dialog.binding!!.curveView
        // The curve view is padded by 13 dp on each side, converted to px here.
        val pad = Math.round(13f * curveView.resources.displayMetrics.density)
        // Places x at 120 ms on a span of 200 ms across the padded width: with a width of 1000 px
        // and a pad of 13 px, x is 974 / 200 * 120 = 584.4.
        val x = (curveView.width - 2f * pad) / 200 * 120
        // Places y at intensity 0.46, measured down from the top pad, since higher intensity is
        // drawn higher.
        val y = pad + (curveView.height - 2f * pad) * (1 - 0.46f)
        EditorHost.touch(curveView, MotionEvent.ACTION_DOWN, x, y)
        // A short move first, then a move far outside the view to the right and above it.
        EditorHost.touch(curveView, MotionEvent.ACTION_MOVE, x + 40, y - 40)
        EditorHost.touch(curveView, MotionEvent.ACTION_MOVE, curveView.width * 3f, -curveView.height.toFloat())
        EditorHost.touch(curveView, MotionEvent.ACTION_UP, curveView.width * 3f, -curveView.height.toFloat())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val redrawn = pages.findViewHolderForAdapterPosition(1) as CurveAdapter.CurveViewHolder
        // The drag stops at 149, one ms short of the next point at 150, and the intensity clamps
        // to 1.0.
        assertEquals("149", redrawn.timeText.text.toString())
        assertEquals("1.0", redrawn.intensityText.text.toString())

        // The values are read from the view model only after the dialog is dismissed.
        dialog.dismiss()
        idle()
        val point = (editor.viewModel.heObject.pattern!![1].event as HeContinuous).parameters.curve[1]
        assertEquals(149, point.time)
        assertEquals(1f, point.intensity, 0f)
        assertEquals(-30, point.frequency)
        assertEquals(listOf(0.745f, 0.005f, 0.25f), editor.viewModel.ratio)
    }

    @Test
    fun playingShowsStopUntilTheHapticEnds() {
        val activity = start()
        val editor = openEditor(activity, HeProjectInfo(EditorHost.import(HE_V2, "play"), 0, false), 2)
        editor.topBinding!!.ivPlay.performClick()
        // playState turns true at once and the button switches to the stop drawable.
        assertTrue(editor.viewModel.playState)
        assertEquals(R.drawable.toolbar_stop, shadowOf(editor.topBinding!!.ivPlay.drawable).createdFromResId)
        // 500 ms is past the 400 ms pattern, so playback has ended and the play icon is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertFalse(editor.viewModel.playState)
        assertEquals(R.mipmap.ic_play, shadowOf(editor.topBinding!!.ivPlay.drawable).createdFromResId)
    }

    @Test
    fun anAudioIsAttachedTrimmingLaterEventsMutedAndDeleted() {
        val activity = start()
        val name = EditorHost.import(HE_V2, "song")
        val editor = openEditor(activity, HeProjectInfo(name, 0, false), 2)
        // The file holds 64 zero bytes; its 300 ms duration comes from the shadow metadata
        // registered below, not from the file's contents.
        val audio = File(RuntimeEnvironment.getApplication().cacheDir, "beat.mp3").apply { writeBytes(ByteArray(64)) }
        ShadowMediaMetadataRetriever.addMetadata(audio.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "300")
        // The picker is opened only after this permission has been granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)

        fun pickAudio(button: Int) {  // the pick, then the trim dialog's button
            editor.topBinding!!.ivAddAudio.performClick()
            idle()
            val pick = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
            // Answers the GET_CONTENT request with the audio file's URI, as the system picker
            // would.
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(audio)))
            idle()
            // Picking an audio opens the trim dialog; each button is checked to close it.
            val trim = editor.childFragmentManager.findFragmentByTag("RemoveEventDialog") as MitaZaAlertDialog
            trim.requireView().findViewById<View>(button).performClick()
            idle()
            assertNull(editor.childFragmentManager.findFragmentByTag("RemoveEventDialog"))
        }
        // Cancel closes the dialog and leaves the events and the audio as they were
        val before = starts(editor)
        val label = editor.topBinding!!.tvAudioName.text.toString()
        pickAudio(R.id.negative)
        assertEquals(before, starts(editor))
        assertEquals(label, editor.topBinding!!.tvAudioName.text.toString())
        pickAudio(R.id.positive)
        // With the 300 ms audio kept, only the event at 0 remains; the event at 200 would have
        // ended at 400, past the audio's end.
        assertEquals(listOf(0), starts(editor))
        assertEquals("beat.mp3", editor.topBinding!!.tvAudioName.text.toString())

        // This is the path where the saved project's audio copy is expected; registering its
        // duration lets the reopened editor read 300 ms from it.
        val kept = "${FileUtil.baseDir()}/${uid()}/effect/output/audio/$name/beat.mp3"
        ShadowMediaMetadataRetriever.addMetadata(kept, MediaMetadataRetriever.METADATA_KEY_DURATION, "300")
        saveAndLeave(activity)
        assertTrue(File(kept).exists())
        val reopened = openEditor(activity, HeProjectInfo(name, 0, false), 1)
        assertEquals("beat.mp3", reopened.topBinding!!.tvAudioName.text.toString())
        // The reopened pattern view's length comes from the audio's 300 ms duration.
        assertEquals(300, reopened.mainBinding!!.patternView.maxDuration)

        // Opens the audio menu, a popup window, and clicks one of its items.
        fun audioMenu(item: Int) {
            reopened.topBinding!!.layAudio.performClick()
            shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(item).performClick()
            idle()
        }
        audioMenu(R.id.tv_audio_mute)
        assertTrue(reopened.viewModel.mute)
        assertEquals(R.drawable.ic_mute, shadowOf(reopened.topBinding!!.ivAudioState.drawable).createdFromResId)
        audioMenu(R.id.tv_audio_delete)
        assertEquals(View.GONE, reopened.topBinding!!.layAudio.visibility)
        saveAndLeave(activity)
        // Deleting the audio and saving removes the stored copy.
        assertFalse(File(kept).exists())
        assertEquals(View.VISIBLE, openEditor(activity, HeProjectInfo(name, 0, false), 1).topBinding!!.ivAddAudio.visibility)
    }

    /** The Creator page's create frame, tapped as a user starts a new project. */
    private fun tapCreate(activity: MainActivity) {
        showing(activity, CreatorFragment::class.java)!!.binding!!.layoutFrameCreate.performClick()
    }

    @Test
    fun aTouristsTapOnCreateAsksToSignIn() {
        // Passes consent without signing in, so the user is a tourist.
        val activity = EditorHost.consent()
        tapCreate(activity)
        assertTrue(TestApp.idleUntil { Tabs.snackbar(activity) == activity.getString(R.string.res_personal_message_have_not_logined) })
        // The tourist stays on dest_community_scan instead of reaching the editor.
        assertEquals(R.id.dest_community_scan, navHost(activity).navController.currentDestination?.id)
    }

    @Test
    fun aNewProjectShowsTheGuideOnceAndIsSavedUnderADefaultName() {
        val activity = start()
        tapCreate(activity)
        val editor = editorShowing(activity, 0)
        // The guide is attached after the editor appears, so the test waits for it.
        assertTrue(TestApp.idleUntil { editor.guideView != null })
        val guide: GuideView = editor.guideView!!
        activity.onBackPressedDispatcher.onBackPressed()       // ignored while the guide shows
        assertEquals(R.id.fragment_pattern, navHost(activity).navController.currentDestination?.id)
        // Seven presses of next step through the guide to its end.
        repeat(7) { guide.findViewById<View>(R.id.iv_next).performClick() }
        assertFalse(guide.isVisibleGuide())

        editor.topBinding!!.ivPlay.performClick()                   // nothing to play yet
        assertFalse(editor.viewModel.playState)
        editor.topBinding!!.ivAddContinuous.performClick()
        editor.topBinding!!.ivAddTransient.performClick()
        assertEquals(listOf(0, 210), starts(editor))
        saveAndLeave(activity)
        // single() fails unless exactly one pattern file was saved.
        val saved = File("${FileUtil.baseDir()}/${uid()}/effect/output/he").listFiles()!!.single()
        assertTrue(saved.name.startsWith("Effect"))
        assertEquals(2, HapticPatternUtil.loadPatternFile(saved, "new")!!.pattern!!.size)
        // Waits for the Creator list to reload with the saved project under the file's name
        // without its extension.
        assertTrue(TestApp.idleUntil {
            showing(activity, CreatorFragment::class.java)?.viewModel?.dataList?.any { it.name == saved.nameWithoutExtension } == true
        })

        tapCreate(activity)
        val again = editorShowing(activity, 0)
        idle()
        // A second new project opens without the guide, so it is shown only once.
        assertNull(again.guideView)
    }
}

/*
 * Exercises the Creator tab under Robolectric, both as a tourist and as a signed-in user, against
 * a stub backend started once per class. Files are made in a per-test temporary folder, mostly as
 * copies of the bundled Rain.he asset, and fed to the screen by answering the activity it started
 * for a result. Tests then act on the list rows (tap to play, swipe menu, long press into
 * selection mode with the floating action bar), on the scanner, and on the dialogs the screen
 * opens. Results are checked through the fragment's view model, its adapter, the navigation back
 * stack and snackbars.
 */
package com.mitaza.app.tabs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.widget.EditText
import com.mitaza.app.MainActivity
import com.mitaza.app.R
import com.mitaza.app.TestApp
import com.mitaza.app.commons_zxing.android.CaptureActivity
import com.mitaza.app.entity.PreviewEffectResourcePack
import com.mitaza.app.entity.he.HeProjectInfo
import com.mitaza.app.ui.adapter.PatternAdapter
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.ui.fragment.dialog.MitaZaShareDialog
import com.mitaza.app.ui.fragment.main.CreatorFragment
import com.mitaza.app.utils.FloatActionViewManager
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class CreatorTabTest {
    companion object {
        val server = BackendServer()

        @BeforeClass @JvmStatic
        fun startServer() {
            server.start(0)
            System.setProperty("mitaza.server", server.url())
            // Registers the account that Tabs.login signs in with.
            server.state().addUser(Tabs.USER, Tabs.PASS)
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    @get:Rule
    val tmp = TemporaryFolder()

    @After
    fun tearDown() = TestApp.reset()

    /**
     * The bundled Rain.he bytes serve as valid effect content for every imported .he file and zip
     * entry; only the names differ.
     */
    private val rain = RuntimeEnvironment.getApplication().assets.open("Nature/Rain.he").readBytes()

    /**
     * The list shows such a file under its name without the .he extension, so "Drops.he" is listed
     * as "Drops".
     */
    private fun heFile(name: String): File = tmp.newFile(name).apply { writeBytes(rain) }

    /**
     * Writes each map entry as one zip entry; use closes the stream once all the entries are
     * written.
     */
    private fun zip(name: String, entries: Map<String, ByteArray>): File = tmp.newFile(name).apply {
        ZipOutputStream(outputStream()).use { out ->
            entries.forEach { (n, bytes) -> out.putNextEntry(ZipEntry(n)); out.write(bytes); out.closeEntry() }
        }
    }

    /** Answers the activity the screen started last for a result. */
    private fun answer(a: MainActivity, action: String?, code: Int, data: Intent?) {
        val started = shadowOf(a).nextStartedActivityForResult
        // Explicit intents, such as the scanner's, carry no action, so the check falls back to the
        // target component's class name.
        assertEquals(action, started.intent.action ?: started.intent.component?.className)
        shadowOf(a).receiveResult(started.intent, code, data)
        // The result is delivered and the looper idled, so the screen has handled it before the
        // caller asserts.
        Tabs.idle()
    }

    /** Picks the file in the system picker the import button opened. */
    private fun import(a: MainActivity, creator: CreatorFragment, file: File) {
        creator.binding!!.addIv.performClick()
        answer(a, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun names(f: CreatorFragment) = f.viewModel.dataList.map { it.name }

    /**
     * Idles first so the RecyclerView has bound its rows; the row is found by the name's index in
     * the view model's list.
     */
    private fun row(f: CreatorFragment, name: String): PatternAdapter.PatternHolder {
        Tabs.idle()
        val pos = names(f).indexOf(name)
        return f.binding!!.recyclerView.findViewHolderForAdapterPosition(pos) as PatternAdapter.PatternHolder
    }

    /**
     * Opens the Creator tab; a tourist's list holds the bundled effects. The page is built for the
     * user signed in when it is shown, so it is reached from another tab.
     */
    private fun creator(a: MainActivity): CreatorFragment {
        // Going through the Me tab first makes the Creator page be built for whichever user is
        // signed in at that point.
        a.findViewById<android.view.View>(R.id.me_fragment).performClick()
        Tabs.idle()
        return Tabs.open<CreatorFragment>(a, R.id.creative_fragment).also { Tabs.idle() }
    }

    @Test
    fun anImportedProjectIsListedAndPlaysOnTap() {
        val a = Tabs.startAtMain()
        val creator = creator(a)
        val before = creator.adapter.itemCount
        // Before any import, the tourist's list already holds the bundled effects.
        assertTrue(before > 0)
        import(a, creator, heFile("Drops.he"))
        assertTrue(TestApp.idleUntil { creator.adapter.itemCount == before + 1 })
        assertEquals("Drops", row(creator, "Drops").nameView.text.toString())
        // A first tap on the play area starts the player and shows the pause icon; a second tap
        // stops it.
        row(creator, "Drops").playArea.performClick()
        assertTrue(creator.effectPlayer!!.isPlaying())
        assertEquals(R.mipmap.ic_pause, shadowOf(row(creator, "Drops").playIcon.drawable).createdFromResId)
        row(creator, "Drops").playArea.performClick()
        assertFalse(creator.effectPlayer!!.isPlaying())
    }

    @Test
    fun importsGoByTheKindOfFile() {
        val a = Tabs.startAtMain()
        val creator = creator(a)
        // a zip of playable effects joins the list
        import(a, creator, zip("pack.zip", mapOf("Tap.he" to rain, "Knock.he" to rain)))
        assertTrue(TestApp.idleUntil { names(creator).containsAll(listOf("Tap", "Knock")) })
        // any other kind of file is refused
        import(a, creator, tmp.newFile("notes.txt").apply { writeText("x") })
        val error = Tabs.dialog<MitaZaAlertDialog>(creator.childFragmentManager, "showImportErrorFileDialog")
        assertEquals(a.getString(R.string.import_error), error.title)
        Tabs.click(error, R.id.negative)
        assertNull(creator.childFragmentManager.findFragmentByTag("showImportErrorFileDialog"))
        // a zip with an effect the device cannot add can only be previewed
        val broken = """{"Metadata":{"Version":2},"PatternList":[]}""".toByteArray()
        import(a, creator, zip("mixed.zip", mapOf("Good.he" to rain, "Bad.he" to broken)))
        val preview = Tabs.dialog<MitaZaAlertDialog>(creator.childFragmentManager, "showSkipPreviewDialog")
        // With one bad entry nothing from the zip is added, not even the valid one.
        assertFalse(names(creator).contains("Good"))
        Tabs.click(preview, R.id.positive)
        val entry = Tabs.nav(a).currentBackStackEntry!!
        assertEquals(R.id.fragment_preview_effect_history, entry.destination.id)
        // The preview screen receives every entry of the zip in a PreviewEffectResourcePack.
        val pack = entry.arguments!!.getParcelable<Parcelable>("import_effect") as PreviewEffectResourcePack
        assertEquals(listOf("Bad", "Good"), pack.effectList.map { it.name })
    }

    @Test
    fun scanResultsGoByTheirContent() {
        val a = Tabs.startAtMain()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE)
        val nav = Tabs.nav(a)
        // Each scan opens the Creator tab again and answers the scanner activity with the given
        // code and "codedContent" extra.
        fun scan(content: String?, code: Int = Activity.RESULT_OK) {
            creator(a).binding!!.scanBar.performClick()
            Tabs.idle()
            answer(a, CaptureActivity::class.java.name, code, Intent().putExtra("codedContent", content))
        }
        // The [MitaZaCreatorPro] prefix followed by a URL opens the preview with that URL.
        scan("[MitaZaCreatorPro]http://127.0.0.1:1/")
        assertEquals(R.id.fragment_preview, nav.currentDestination!!.id)
        assertEquals("http://127.0.0.1:1/", nav.currentBackStackEntry!!.arguments!!.getString("PreviewFragment_Url"))
        nav.popBackStack(); Tabs.idle()
        // The same prefix followed by anything else opens the community scan result with that text
        // as the id.
        scan("[MitaZaCreatorPro]effect42")
        assertEquals(R.id.fragment_community_scan, nav.currentDestination!!.id)
        assertEquals("effect42", nav.currentBackStackEntry!!.arguments!!.getString("CommunityScanResultFragment_id"))
        nav.popBackStack(); Tabs.idle()
        scan("some other code")
        assertEquals(a.getString(R.string.error_qrcode), Tabs.snackbar(a))
        // A cancelled scan leaves navigation at dest_community_scan.
        scan(null, Activity.RESULT_CANCELED)
        assertEquals(R.id.dest_community_scan, nav.currentDestination!!.id)
    }

    @Test
    fun theScannerNeedsCameraAndVibrate() {
        val a = Tabs.startAtMain()
        val creator = creator(a)
        creator.binding!!.scanBar.performClick()
        Tabs.idle()
        assertTrue(creator.binding!!.boundView.isShown)
        val request = shadowOf(a).lastRequestedPermission
        // -1 is PERMISSION_DENIED, so every requested permission is refused.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { -1 })
        Tabs.idle()
        // Robolectric records the permission request itself as an activity started for a result.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).nextStartedActivityForResult.intent.action)
        assertFalse(creator.binding!!.boundView.isShown)
        val denied = Tabs.snackbar(a)!!
        assertTrue(denied.contains(a.getString(R.string.camera)) && denied.contains(a.getString(R.string.vibrate)))
        // After the refusal the scanner is never started.
        assertNull(shadowOf(a).nextStartedActivityForResult)
    }

    @Test
    fun aTouristIsAskedToSignInBeforeOpeningOrEditing() {
        val a = Tabs.startAtMain()
        val creator = creator(a)
        val first = creator.binding!!.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        // A tourist's tap on a row does not open it but shows the sign-in message.
        first.performClick()
        Tabs.idle()
        assertEquals(a.getString(R.string.res_personal_message_have_not_logined), Tabs.snackbar(a))
        // A long press is not handled for a tourist, so no selection starts.
        assertFalse(first.performLongClick())
        creator.binding!!.backBar.performClick()
        Tabs.idle()
        assertEquals(a.getString(R.string.res_personal_message_have_not_logined), Tabs.snackbar(a))
        assertEquals(R.id.dest_community_scan, Tabs.nav(a).currentDestination!!.id)
        // the edit button selects every row; Back leaves the edit mode
        creator.binding!!.selectBar.performClick()
        Tabs.idle()
        // The edit button marks every row selected and shows the selectors.
        assertTrue(creator.viewModel.dataList.all { it.isSelected })
        assertTrue(row(creator, names(creator)[0]).selector.isShown)
        a.onBackPressedDispatcher.onBackPressed()
        Tabs.idle()
        assertFalse(creator.adapter.editMode)
        assertFalse(creator.viewModel.dataList.any { it.isSelected })
        // Back here only leaves edit mode and does not finish the activity.
        assertFalse(a.isFinishing)
    }

    @Test
    fun aSignedInUserOpensTheEditorAndRenamesOrDeletesFromTheSwipeMenu() {
        val a = Tabs.startAtMain()
        Tabs.login()
        val creator = creator(a)
        import(a, creator, heFile("Drops.he"))
        import(a, creator, heFile("Knock.he"))
        assertTrue(TestApp.idleUntil { names(creator).toSet() == setOf("Drops", "Knock") })
        fun rename(from: String, to: String) {
            // The swipe menu's Rename text is found in the row, and its parent, the clickable
            // item, is pressed.
            Tabs.text(row(creator, from).itemView, a.getString(R.string.rename))!!.let { (it.parent as android.view.View).performClick() }
            val rename = Tabs.dialog<MitaZaAlertDialog>(creator.childFragmentManager, "RenameAlertDialog")
            // Gives the rename dialog 500 ms before its input is filled.
            Tabs.idle(500)
            rename.requireView().findViewById<EditText>(R.id.rename_input).setText(to)
            Tabs.click(rename, R.id.positive)
        }
        // a name in use is refused
        rename("Drops", "Knock")
        // The taken name gives a warning and both names are left as they were.
        assertEquals(a.getString(R.string.duplicate_name_warning, "Knock"), Tabs.snackbar(a))
        assertEquals(setOf("Drops", "Knock"), names(creator).toSet())
        // rename
        rename("Drops", "Shower")
        assertTrue(TestApp.idleUntil { names(creator).contains("Shower") })
        assertEquals("Shower", row(creator, "Shower").nameView.text.toString())
        // delete: a cancelled delete leaves its row out of the next one
        fun swipeDelete(name: String, button: Int) {
            Tabs.text(row(creator, name).itemView, a.getString(R.string.delete))!!.let { (it.parent as android.view.View).performClick() }
            Tabs.click(Tabs.dialog<MitaZaAlertDialog>(creator.childFragmentManager, "DeleteDialog"), button)
        }
        swipeDelete("Knock", R.id.negative)
        swipeDelete("Shower", R.id.positive)
        assertTrue(TestApp.idleUntil { names(creator) == listOf("Knock") })
        // the import history
        creator.binding!!.backBar.performClick()
        Tabs.idle()
        assertEquals(R.id.fragment_preview_effect_history, Tabs.nav(a).currentDestination!!.id)
        Tabs.nav(a).popBackStack()
        Tabs.idle()
        // open the editor
        row(creator, "Knock").itemView.performClick()
        Tabs.idle()
        val entry = Tabs.nav(a).currentBackStackEntry!!
        assertEquals(R.id.fragment_pattern, entry.destination.id)
        // Tapping a row opens the editor with that project's HeProjectInfo.
        assertEquals("Knock", entry.arguments!!.getParcelable<HeProjectInfo>("PatternActivity_Project")!!.name)
    }

    @Test
    fun aLongPressSelectsRowsToCopyDeleteOrShare() {
        val a = Tabs.startAtMain()
        Tabs.login()
        val creator = creator(a)
        import(a, creator, heFile("Drops.he"))
        assertTrue(TestApp.idleUntil { names(creator) == listOf("Drops") })
        val rows = creator.binding!!.recyclerView
        fun bar(id: Int) = FloatActionViewManager.instance.actionView!!.findViewById<android.view.View>(id).performClick()
        // The long press is handled and turns on edit mode, which shows the floating action bar.
        assertTrue(rows.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick())
        assertTrue(creator.adapter.editMode)
        bar(R.id.action_copy)
        // Copying the selected row adds one more item to the list.
        assertTrue(TestApp.idleUntil { creator.adapter.itemCount == 2 })
        // the copies are listed unselected; a tap in selection mode selects one
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Exactly one row is selected after the tap.
        assertEquals(1, creator.viewModel.getSelection().size)
        bar(R.id.action_send)
        val cancelled = Tabs.dialog<MitaZaShareDialog>(creator.childFragmentManager, "ShareDialog")
        // a project without audio offers no audio option; cancelling ends the selection
        assertFalse(cancelled.binding!!.checkboxShareAudio.isShown)
        Tabs.click(cancelled, R.id.negative)
        assertFalse(creator.adapter.editMode)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        bar(R.id.action_send)
        // Confirming the share zips the selection and starts a chooser around an intent of zip
        // type.
        Tabs.click(Tabs.dialog<MitaZaShareDialog>(creator.childFragmentManager, "ShareDialog"), R.id.positive)
        assertTrue(TestApp.idleUntil { shadowOf(a).peekNextStartedActivity() != null })
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("application/x-zip-compressed", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
        assertTrue(creator.viewModel.sharedFile!!.length() > 0)
        // Deleting the selection from the bar leaves one row, ends edit mode and removes the
        // floating action view.
        bar(R.id.action_delete)
        Tabs.click(Tabs.dialog<MitaZaAlertDialog>(creator.childFragmentManager, "DeleteDialog"), R.id.positive)
        assertTrue(TestApp.idleUntil { creator.adapter.itemCount == 1 })
        assertFalse(creator.adapter.editMode)
        assertNull(FloatActionViewManager.instance.actionView)
    }
}

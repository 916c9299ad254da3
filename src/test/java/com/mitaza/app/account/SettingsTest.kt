/*
 * Robolectric tests of the settings screen's account deletion, feedback form and privacy-centre
 * links, against the AccountTest stub back end. Deletion runs in a LogoffFragment dialog that
 * reuses one text field and one button for its two steps: first the account name, then the code
 * the server mails. Feedback goes through a type picker and two text fields to the server. An
 * offline attempt is simulated by telling the app's network callbacks that the network was lost.
 * The link checks read the URL that the web screen loaded, and the last test shows the page
 * language follows the application locale.
 */
package com.mitaza.app.account

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.R
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.ui.fragment.dialog.MitaZaSelectionDialog
import com.mitaza.app.ui.fragment.feedback.FeedbackFragment
import com.mitaza.app.ui.fragment.privacy.PrivacyFragment
import com.mitaza.app.ui.fragment.settings.SettingsFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendState
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SettingsTest : AccountTest() {

    /** Nothing in the app navigates to Settings but the unwired community menu: straight to its destination. */
    private fun openSettings(app: Screens): SettingsFragment {
        // The settings screen is reached by navigating to its graph id.
        app.nav.navigate(R.id.settingsFragment)
        app.at(R.id.settingsFragment)
        return app.screen<SettingsFragment>().also { app.idle { it.view != null } }
    }

    private fun openLogoff(app: Screens): SettingsFragment.LogoffFragment {
        val settings = openSettings(app)
        // This view opens the account-deletion dialog, tagged LogOffFragment, in the settings
        // fragment's child manager.
        settings.requireView().findViewById<View>(R.id.main_ap_community_bottom_sheet_add).performClick()
        app.idle { app.dialog<SettingsFragment.LogoffFragment>(settings, "LogOffFragment")?.binding != null }
        val logoff = app.dialog<SettingsFragment.LogoffFragment>(settings, "LogOffFragment")!!
        // The dialog first shows the hint asking for the name, so the test waits for it before
        // typing.
        app.idle { logoff.binding!!.fragLogoffMessage.text == app.string(R.string.getting_logoff_key_hint) }
        return logoff
    }

    @Test
    fun deletingTheAccountTakesTheNameThenTheMailedCode() {
        val app = Screens()
        app.signIn(ANN, PASS)
        val logoff = openLogoff(app)
        val form = logoff.binding!!
        // Step one: the field takes the account name.
        form.fragLogOffBtnUsernameEt.setText(ANN)
        form.fragLogOffBtn.performClick()
        app.idle { form.fragLogoffMessage.text == app.string(R.string.username_matched_hint) }
        // After the name matches, the button is disabled for a while, then enabled again for the
        // next step.
        assertFalse(form.fragLogOffBtn.isEnabled)
        app.idle { form.fragLogOffBtn.isEnabled }
        // The second click asks the server to mail a code. The resend link stays disabled while
        // its countdown runs.
        form.fragLogOffBtn.performClick()
        app.idle { form.fragLogoffMessage.text == app.string(R.string.has_sent_captcha) }
        assertFalse(form.fragLogoffCaptchaTv.isEnabled)
        // Step two: the same field now takes the mailed code.
        form.fragLogOffBtnUsernameEt.setText(server.state().lastEmailCode(ANN))
        form.fragLogOffBtn.performClick()

        // Deletion returns to the scan tab. The server no longer has the user or any of its
        // tokens, and the local token is empty.
        app.at(R.id.dest_community_scan)
        assertNull(server.state().user(ANN))
        assertTrue(server.state().tokensOf(ANN).isEmpty())
        assertEquals("", runBlocking { MitaZaViewModelFactory.localRepository.getUserPreferences() }.token)
    }

    @Test
    fun accountDeletionRefusesAnotherNameAndAWrongCodeAndMailsANewOne() {
        val app = Screens()
        app.signIn(ANN, PASS)
        val form = openLogoff(app).binding!!
        // A name other than the signed-in one is refused with the invalid-access-token text. The
        // button stays enabled for another try.
        form.fragLogOffBtnUsernameEt.setText("someone@example.com")
        form.fragLogOffBtn.performClick()
        app.idle { form.fragLogOffError.visibility == View.VISIBLE }
        assertEquals(app.string(R.string.invalid_access_token), form.fragLogOffError.text.toString())
        assertTrue(form.fragLogOffBtn.isEnabled)

        form.fragLogOffBtnUsernameEt.setText(ANN)
        form.fragLogOffBtn.performClick()
        app.idle { form.fragLogoffMessage.text == app.string(R.string.username_matched_hint) }
        app.idle { form.fragLogOffBtn.isEnabled }
        form.fragLogOffBtn.performClick()
        app.idle { form.fragLogoffMessage.text == app.string(R.string.has_sent_captcha) }
        val code = server.state().lastEmailCode(ANN)
        // This always picks a wrong code: "000001" if the real one is "000000", otherwise
        // "000000".
        form.fragLogOffBtnUsernameEt.setText(if (code == "000000") "000001" else "000000")
        form.fragLogOffBtn.performClick()
        // A wrong code keeps the dialog on settings and leaves the account untouched.
        app.idle { form.fragLogOffError.text == app.string(R.string.let_me_try_that_again) }
        assertEquals(R.id.settingsFragment, app.nav.currentDestination?.id)
        assertEquals(PASS, server.state().user(ANN)!!.password)

        // A new code can be asked for once the 60 s countdown has run out.
        assertFalse(form.fragLogoffCaptchaTv.isEnabled)
        // Advancing the looper 61 s passes the 60 s countdown, so the resend link is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(form.fragLogoffCaptchaTv.isEnabled)
        form.fragLogoffCaptchaTv.performClick()
        // Resending mails a code different from the previous one.
        app.idle { server.state().lastEmailCode(ANN) != code }
        assertFalse(form.fragLogoffCaptchaTv.isEnabled)
    }

    @Test
    fun feedbackFromSettingsIsStoredOnTheBackEnd() {
        val app = Screens()
        app.signIn(ANN, PASS)
        // This view opens the feedback screen from settings.
        openSettings(app).requireView().findViewById<View>(R.id.main_ap_community_bottom_sheet_copy_wechat).performClick()
        app.at(R.id.fragment_feedback)
        val feedback = app.screen<FeedbackFragment>()
        app.idle { feedback.view != null }
        feedback.binding.textType.performClick()
        app.idle { app.dialog<MitaZaSelectionDialog>(feedback, "selectTypeDialog") != null }
        app.pick(app.dialog(feedback, "selectTypeDialog")!!, "How to use")
        feedback.binding.editInputTopic.setText("Export")
        // A topic alone is not enough; submit is enabled only once the content is filled too.
        assertFalse(feedback.binding.btnSubmit.isEnabled)
        feedback.binding.editInputContent.setText("How do I export a pattern?")
        assertTrue(feedback.binding.btnSubmit.isEnabled)
        feedback.binding.btnSubmit.performClick()

        app.idle { app.dialog<MitaZaAlertDialog>(feedback, "uploadSuccessDialog") != null }
        // Exactly one entry is stored, holding the signed-in email, the topic, the content and the
        // two further values "3" and "1" that the app sends for it.
        assertEquals(listOf(BackendState.Feedback(ANN, "Export", "How do I export a pattern?", "3", "1")),
            server.state().feedback())
        app.press(app.dialog<MitaZaAlertDialog>(feedback, "uploadSuccessDialog")!!, R.id.positive)
        app.at(R.id.settingsFragment)
    }

    @Test
    fun feedbackOfflineShowsTheNetworkErrorAndLeavingWithTextAsksFirst() {
        val app = Screens()
        // The feedback screen opens without signing in.
        openSettings(app).requireView().findViewById<View>(R.id.main_ap_community_bottom_sheet_copy_wechat).performClick()
        app.at(R.id.fragment_feedback)
        val feedback = app.screen<FeedbackFragment>()
        app.idle { feedback.view != null }
        feedback.binding.textType.performClick()
        app.idle { app.dialog<MitaZaSelectionDialog>(feedback, "selectTypeDialog") != null }
        app.pick(app.dialog(feedback, "selectTypeDialog")!!, "Bug issue")
        feedback.binding.editInputTopic.setText("Crash")
        feedback.binding.editInputContent.setText("It crashed.")
        // Each network callback registered with the shadow ConnectivityManager is told that the
        // active network was lost. The app sees the loss only through these callbacks.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
        feedback.binding.btnSubmit.performClick()
        app.idle { app.dialog<MitaZaAlertDialog>(feedback, "errorHintDialog") != null }
        val error = app.dialog<MitaZaAlertDialog>(feedback, "errorHintDialog")!!
        assertEquals(app.string(0x7f13017d), error.requireView().findViewById<TextView>(R.id.message).text.toString())
        app.press(error, R.id.positive)
        app.idle { app.dialog<MitaZaAlertDialog>(feedback, "errorHintDialog") == null }

        // Back with text entered asks for confirmation first. The negative button keeps the
        // screen; the positive one leaves without storing anything.
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.idle { app.dialog<MitaZaAlertDialog>(feedback, "backHintDialog") != null }
        app.press(app.dialog<MitaZaAlertDialog>(feedback, "backHintDialog")!!, R.id.negative)
        app.idle { app.dialog<MitaZaAlertDialog>(feedback, "backHintDialog") == null }
        assertEquals(R.id.fragment_feedback, app.nav.currentDestination?.id)
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.idle { app.dialog<MitaZaAlertDialog>(feedback, "backHintDialog") != null }
        app.press(app.dialog<MitaZaAlertDialog>(feedback, "backHintDialog")!!, R.id.positive)
        app.at(R.id.settingsFragment)
        assertTrue(server.state().feedback().isEmpty())
    }

    @Test
    fun privacyCentreLinksOpenTheirPages() {
        val app = Screens()
        // Each pair is a link's view id and the URL the web screen is expected to load for it.
        val links = listOf(
            R.id.tv_privacy_policy to "https://www.vendor.example/privacy?lang=en",
            R.id.tv_third_party_list to "https://www.vendor.example/terms?lang=en",
            R.id.tv_personal_info to "https://www.app.example/informationCollection?lang=en",
            R.id.tv_collection_list to "https://www.vendor.example/permissionDesc?lang=en&platform=ANDROID",
            R.id.tv_user_agreement to "https://www.vendor.example/informationShare?lang=en&platform=ANDROID",
            R.id.tv_permission_list to "https://beian.miit.gov.cn")
        app.openUnrouted<PrivacyFragment>(R.id.fragment_privacy)
        // After each page, going back rebuilds the privacy view, so the test waits for the binding
        // before clicking the next link.
        for ((link, url) in links) {
            app.screen<PrivacyFragment>().binding!!.root.findViewById<TextView>(link).performClick()
            assertEquals(url, app.webUrl())
            app.nav.popBackStack()
            app.at(R.id.fragment_privacy)
            app.idle { app.screen<PrivacyFragment>().binding != null }
        }
    }

    @Test
    fun webPagesAskForChineseInTheChineseApp() {
        // The locale is set on the application before Screens starts the activity, and the page
        // URL's lang parameter follows it.
        MitaZaApplication.getInstance().locale = Locale.CHINA
        val app = Screens()
        app.openUnrouted<PrivacyFragment>(R.id.fragment_privacy).binding!!.tvPrivacyPolicy.performClick()
        assertEquals("https://www.vendor.example/privacy?lang=zh", app.webUrl())
    }
}

/*
 * Robolectric tests of the forgot-password, change-password and expired-session flows against the
 * AccountTest stub back end. Forgot password is a three-step form in a single fragment: it shows
 * the email, the mailed code and the new password in turn. The tests read the mailed code from the
 * server state. The change-password screen has no route in the graph, so after signing in,
 * openUnrouted adds a destination for it. The checks compare the password and tokens the server
 * holds with the token and encrypted password stored on the device.
 */
package com.mitaza.app.account

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.network.MitaZaApi
import com.mitaza.app.R
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.ui.fragment.password.ForgotPasswordFragment
import com.mitaza.app.ui.fragment.password.ResetPasswordFragment
import com.mitaza.app.utils.UserState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.PasswordCipher
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PasswordTest : AccountTest() {

    /** Login screen with the email typed -> "help" -> forgot password. */
    private fun openForgot(app: Screens, email: String): ForgotPasswordFragment {
        val login = app.openLogin()
        login.binding.editInputEmail.setText(email)
        login.binding.textHelp.performClick()
        app.at(R.id.fragment_forgot_password)
        // The binding exists only once the view is built, which is some time after the destination
        // changes.
        return app.screen<ForgotPasswordFragment>().also { app.idle { it.binding != null } }
    }

    private fun visible(view: View) = view.visibility == View.VISIBLE

    /**
     * In order, the three fields take the old password, the new one and its repeat.
     */
    private fun ResetPasswordFragment.type(old: String, new: String, again: String) = binding!!.run {
        editInputPass.setText(old)
        editInputPassNew.setText(new)
        editInputPassConfirm.setText(again)
    }

    @Test
    fun forgotPasswordTakesTheMailedCodeAndSetsANewPassword() {
        val app = Screens()
        val forgot = openForgot(app, ANN)
        val form = forgot.binding!!
        assertEquals(ANN, form.editInputEmail.text.toString())
        // The first submit asks the server to mail a code to the email, then switches the form to
        // the code step.
        form.submitButton.performClick()
        app.idle { visible(form.verifyCodeLayout) }
        // The code is taken from the server's record of sent mail.
        form.editInputEmailVerityCode.setText(server.state().lastEmailCode(ANN))
        form.submitButton.performClick()
        app.idle { visible(form.passwordLayout) && visible(form.confirmPasswordLayout) }
        // The first of these two fields takes the new password and the second takes its repeat.
        form.editInputPassConfirm.setText("Newpass456")
        form.editInputAgainConfirmPassword.setText("Newpass456")
        form.submitButton.performClick()
        // Success returns to the login screen, and the server now holds the new password.
        app.at(R.id.loginFragment)
        assertEquals("Newpass456", server.state().user(ANN)!!.password)
    }

    @Test
    fun forgotPasswordRefusesAWrongCodeStepsBackAndResendsAfterTheCountdown() {
        val app = Screens()
        val forgot = openForgot(app, ANN)
        val form = forgot.binding!!
        form.submitButton.performClick()
        app.idle { visible(form.verifyCodeLayout) }
        // Right after sending, the resend link is disabled and shows the countdown. Both 59 and 60
        // are accepted, as a second may tick before the check.
        assertFalse(form.resendText.isEnabled)
        assertTrue(form.resendText.text.toString() in (59..60).map { app.string(R.string.verify_resend_time, it) })

        val code = server.state().lastEmailCode(ANN)
        // This always picks a code different from the real one: "000001" if the real code is
        // "000000", otherwise "000000".
        form.editInputEmailVerityCode.setText(if (code == "000000") "000001" else "000000")
        form.submitButton.performClick()
        app.idle { app.snackbar() == app.string(R.string.forgot_password_email_code_wrong) }
        assertTrue(visible(form.verifyCodeLayout))

        // Back steps to the email, and on again; after 60 s the code can be sent again.
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.idle { visible(form.emailLayout) }
        form.submitButton.performClick()
        app.idle { visible(form.verifyCodeLayout) }
        // idleFor advances the main looper's clock by 61 s without waiting in real time, which
        // takes it past the 60 s countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(form.resendText.isEnabled)
        assertEquals(app.string(R.string.verify_email_resend_none_count_down), form.resendText.text.toString())
        // The earlier code is kept so the wait can detect that a new one was mailed.
        val before = server.state().lastEmailCode(ANN)
        form.resendText.performClick()
        app.idle { server.state().lastEmailCode(ANN) != before }
        assertFalse(form.resendText.isEnabled)
        form.editInputEmailVerityCode.setText(server.state().lastEmailCode(ANN))
        form.submitButton.performClick()
        app.idle { visible(form.passwordLayout) }

        // The repeat differs by one character. The snackbar reports the mismatch and the server
        // keeps PASS.
        form.editInputPassConfirm.setText("Newpass456")
        form.editInputAgainConfirmPassword.setText("Newpass457")
        form.submitButton.performClick()
        app.idle { app.snackbar() == app.string(R.string.password_not_consistent) }
        assertEquals(PASS, server.state().user(ANN)!!.password)
    }

    @Test
    fun changingThePasswordStoresItAndConfirms() {
        val app = Screens()
        app.signIn(ANN, PASS)
        // Signing in first gives the change request a valid token.
        val reset = app.openUnrouted<ResetPasswordFragment>(R.id.fragment_reset_password)
        reset.type(PASS, "Changed789", "Changed789")
        // The confirm button is enabled once all three fields are filled.
        assertTrue(reset.binding!!.btnConfirm.isEnabled)
        reset.binding!!.btnConfirm.performClick()
        app.idle { app.dialog<MitaZaAlertDialog>(reset, "MitaZaAlertDialog") != null }
        val dialog = app.dialog<MitaZaAlertDialog>(reset, "MitaZaAlertDialog")!!
        assertEquals(app.string(R.string.message_reset_password_success),
            dialog.requireView().findViewById<TextView>(R.id.message).text.toString())
        assertEquals("Changed789", server.state().user(ANN)!!.password)
        // The stored password is encrypted. Decrypting it with the back end's PasswordCipher shows
        // the new password was saved locally, and the token stays the single one the server
        // issued.
        val prefs = runBlocking { MitaZaViewModelFactory.localRepository.getUserPreferences() }
        assertEquals("Changed789", PasswordCipher.decrypt(prefs.password))
        assertEquals(server.state().tokensOf(ANN).single(), prefs.token)
        // Dismissing the success dialog leads to the scan tab.
        app.press(dialog, R.id.positive)
        app.at(R.id.dest_community_scan)
    }

    @Test
    fun changePasswordChecksTheFieldsAndTheOldPassword() {
        val app = Screens()
        app.signIn(ANN, PASS)
        val reset = app.openUnrouted<ResetPasswordFragment>(R.id.fragment_reset_password)
        // A too-short new password and a mismatched repeat each give their own snackbar. The
        // server password is still PASS at the end.
        reset.type(PASS, "short", "short")
        reset.binding!!.btnConfirm.performClick()
        app.idle { app.snackbar() == app.string(0x7f13018e) }
        reset.type(PASS, "Changed789", "Changed780")
        reset.binding!!.btnConfirm.performClick()
        app.idle { app.snackbar() == app.string(0x7f130192) }
        // A wrong old password is refused by the server. Its error text appears verbatim in the
        // dialog.
        reset.type("NotMine123", "Changed789", "Changed789")
        reset.binding!!.btnConfirm.performClick()
        app.idle { app.dialog<MitaZaAlertDialog>(reset, "MitaZaAlertDialog") != null }
        val dialog = app.dialog<MitaZaAlertDialog>(reset, "MitaZaAlertDialog")!!
        assertEquals("wrong old password", dialog.requireView().findViewById<TextView>(R.id.message).text.toString())
        app.press(dialog, R.id.positive)
        // Dismissing the error leaves the user on the change-password screen.
        app.idle { app.dialog<MitaZaAlertDialog>(reset, "MitaZaAlertDialog") == null }
        assertEquals(R.id.fragment_reset_password, app.nav.currentDestination?.id)
        assertEquals(PASS, server.state().user(ANN)!!.password)
    }

    @Test
    fun anExpiredSessionSignsOutToTheLogin() {
        val app = Screens()
        app.signIn(ANN, PASS)
        // This puts the login screen on the back stack beneath the change-password screen.
        app.nav.navigate(R.id.loginFragment)
        // The token is gone and the stored password no longer works, so the silent re-login fails.
        MitaZaApi.MitaZaApiFactory.authToken = "expired"
        // Changing the password on the server makes a re-login with the stored password fail.
        server.state().user(ANN)!!.password = "ChangedElsewhere1"
        val reset = app.openUnrouted<ResetPasswordFragment>(R.id.fragment_reset_password)
        reset.type(PASS, "Changed789", "Changed789")
        reset.binding!!.btnConfirm.performClick()
        app.idle { app.dialog<MitaZaAlertDialog>(reset, "MitaZaAlertDialog") != null }
        val dialog = app.dialog<MitaZaAlertDialog>(reset, "MitaZaAlertDialog")!!
        assertEquals(app.string(R.string.text_unauthorized), dialog.requireView().findViewById<TextView>(R.id.message).text.toString())
        // The unauthorized dialog cannot be cancelled, so the user must press its button.
        assertFalse(shadowOf(dialog.requireDialog()).isCancelable)
        app.press(dialog, R.id.positive)
        app.at(R.id.loginFragment)
        // After signing out, the stored token is empty, the state is TOURIST and the API factory's
        // token is cleared.
        val local = MitaZaViewModelFactory.localRepository
        assertEquals("", runBlocking { local.getUserPreferences() }.token)
        assertEquals(UserState.TOURIST, runBlocking { local.getUserPreferences() }.state)
        assertEquals("", MitaZaApi.MitaZaApiFactory.authToken)
    }
}

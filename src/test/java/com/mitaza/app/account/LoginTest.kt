/*
 * Robolectric tests that drive the login and registration screens through MainActivity against the
 * stub back end, checking both what the screens show and what the server recorded. Each test
 * builds a Screens, which starts the activity and agrees to the privacy dialog, then reaches the
 * login screen from the Personal tab. AccountTest starts the server with one account before each
 * test and resets the app's singletons after it. Assertions read the server's users and issued
 * tokens and the locally stored user preferences, so a pass shows that a request really reached
 * the back end.
 */
package com.mitaza.app.account

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.mitaza.app.R
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.ui.fragment.dialog.MitaZaSelectionDialog
import com.mitaza.app.ui.fragment.login.LoginFragment
import com.mitaza.app.ui.fragment.register.RegisterFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest : AccountTest() {

    /**
     * setText replaces the field contents, so a later call overwrites earlier input instead of
     * appending to it.
     */
    private fun LoginFragment.type(email: String, password: String) {
        binding.editInputEmail.setText(email)
        binding.editInputPassword.setText(password)
    }

    /**
     * Clicks the index-th ClickableSpan inside the TextView, as tapping a link inside a sentence
     * would. It throws if the text is not Spanned or holds fewer spans; in textAgreement, span 0
     * opens the terms page and span 1 the privacy page.
     */
    private fun clickSpan(text: TextView, index: Int = 0) =
        (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)[index].onClick(text)

    @Test
    fun loginFromThePersonalTabSignsInAndReturns() {
        val app = Screens()
        val login = app.openLogin()
        login.type(ANN, PASS)
        login.binding.checkboxAgreement.isChecked = true
        // A successful login pops back to the scan tab. The Personal tab then shows the email as
        // the user name, and its button changes to logout.
        login.binding.btnLogin.performClick()
        app.at(R.id.dest_community_scan)
        app.idle { app.personal().view != null && app.personal().binding.textUserName.text == ANN }
        assertEquals(app.string(R.string.res_account_btn_logout), app.personal().binding.btnLogin.text.toString())
        // runBlocking reads the stored preferences directly. The token must equal the one and only
        // token the server issued for ANN, so exactly one login succeeded.
        val prefs = runBlocking { MitaZaViewModelFactory.localRepository.getUserPreferences() }
        assertEquals(server.state().tokensOf(ANN).single(), prefs.token)
    }

    @Test
    fun loginChecksNameThenPasswordThenAgreementAndReportsServerErrors() {
        val app = Screens()
        val login = app.openLogin()
        // With both fields empty, the name check fires first. Then "  " as the password still
        // counts as missing, so whitespace-only input is refused on the device.
        login.binding.btnLogin.performClick()
        app.idle { app.snackbar() == app.string(R.string.mitaza_user_name_empty) }
        login.type(ANN, "  ")
        login.binding.btnLogin.performClick()
        app.idle { app.snackbar() == app.string(R.string.mitaza_password_enter) }

        // Unticked agreement: a dialog instead of a request; agreeing ticks the box and logs in.
        login.type(ANN, "Wrong1234")
        // The agreement box is still unticked here, so the agreement dialog appears instead of the
        // request.
        login.binding.btnLogin.performClick()
        app.idle { app.dialog<MitaZaAlertDialog>(login, "ShowAgreeDialog") != null }
        // No token for ANN proves the dialog stopped the login before any request was sent.
        assertTrue(server.state().tokensOf(ANN).isEmpty())
        // The positive button both ticks the box and sends the login with "Wrong1234". The server
        // rejects it with the wrong-password snackbar.
        app.press(app.dialog<MitaZaAlertDialog>(login, "ShowAgreeDialog")!!, R.id.positive)
        assertTrue(login.binding.checkboxAgreement.isChecked)
        app.idle { app.snackbar() == app.string(R.string.wrong_username_or_pass) }

        // An unknown email gets its own message, distinct from a wrong password. The app stays on
        // the login screen and no token is issued.
        login.type("nobody@example.com", PASS)
        login.binding.btnLogin.performClick()
        app.idle { app.snackbar() == app.string(R.string.account_not_exist_please_create_a_new_account) }
        assertEquals(R.id.loginFragment, app.nav.currentDestination?.id)
        assertTrue(server.state().tokensOf(ANN).isEmpty())
    }

    @Test
    fun recentAccountsOfferEarlierLogins() {
        val app = Screens()
        app.signIn(ANN, PASS)
        // Sign out on the Personal tab, then come back to the login screen.
        app.personal().binding.btnLogin.performClick()
        // When signed in, the same Personal-tab button opens the ExitDialog confirmation rather
        // than the sign-in snackbar.
        app.idle { app.dialog<MitaZaAlertDialog>(app.personal(), "ExitDialog") != null }
        app.press(app.dialog<MitaZaAlertDialog>(app.personal(), "ExitDialog")!!, R.id.positive)
        app.idle { app.personal().binding.btnLogin.text == app.string(R.string.res_account_btn_login) }
        val login = app.openLogin()
        val recent = login.binding.recyclerRecentAccount
        // The recent-accounts list comes back with exactly one row, the account that just signed
        // out.
        app.idle { recent.visibility == View.VISIBLE && recent.adapter!!.itemCount == 1 }
        // A typed password lets the test check that picking an account clears it.
        login.binding.editInputPassword.setText("typed")
        // Robolectric does not lay out this RecyclerView on its own. Measuring and laying it out
        // at 1080x400 makes it create its rows, so getChildAt(0) is not null.
        recent.measure(0, 0)
        recent.layout(0, 0, 1080, 400)
        recent.getChildAt(0).performClick()
        // Picking a recent account fills its email, empties the password and hides the list.
        assertEquals(ANN, login.binding.editInputEmail.text.toString())
        assertEquals("", login.binding.editInputPassword.text.toString())
        assertEquals(View.GONE, recent.visibility)
    }

    @Test
    fun registeringFillsTheLoginAndSignsIn() {
        val app = Screens()
        val login = app.openLogin()
        clickSpan(login.binding.textSignUp)
        app.at(R.id.fragment_register)
        val register = app.screen<RegisterFragment>()
        // The industry choices load asynchronously, and the picker opened below needs them.
        app.idle { register.binding != null && register.viewModel.industries().isNotEmpty() }
        val form = register.binding!!
        form.editInputEmail.setText("bob@example.com")
        form.editInputPass.setText("Bobpass99")
        form.checkboxAgreement.isChecked = true
        form.editInputIndustry.performClick()
        app.idle { app.dialog<MitaZaSelectionDialog>(register, "SelectionDialog") != null }
        // Screens.pick lays out the dialog's list and clicks the row whose text matches.
        app.pick(app.dialog(register, "SelectionDialog")!!, "Software development")
        assertEquals("Software development", form.editInputIndustry.text.toString())
        form.btnSubmit.performClick()

        app.at(R.id.dest_community_scan)
        val bob = server.state().user("bob@example.com")!!
        assertEquals("Bobpass99", bob.password)
        // The server stores the picked "Software development" row as industry 6.
        assertEquals(6, bob.industry)
        // Registering also signs in, so exactly one token is issued for the new account.
        app.idle { server.state().tokensOf("bob@example.com").size == 1 }
        app.idle { app.personal().view != null && app.personal().binding.textUserName.text == "bob@example.com" }
    }

    @Test
    fun registerChecksTheFieldsAndRefusesATakenEmail() {
        val app = Screens()
        clickSpan(app.openLogin().binding.textSignUp)
        app.at(R.id.fragment_register)
        val register = app.screen<RegisterFragment>()
        val form = register.binding!!
        // "ann@example" lacks a domain suffix and "short" is too short. The assertions show that
        // the submit button's enabled state follows only the agreement box, not whether the fields
        // are valid.
        form.editInputEmail.setText("ann@example")
        form.editInputPass.setText("short")
        assertFalse(form.btnSubmit.isEnabled)
        form.checkboxAgreement.isChecked = true
        assertTrue(form.btnSubmit.isEnabled)
        form.btnSubmit.performClick()
        // The email is checked before the password: only the email error shows while both fields
        // are bad.
        assertEquals(app.string(R.string.register_error_702), form.errorEmail.text.toString())
        // The email is now well formed but belongs to the existing account, so the password error
        // is the next one shown.
        form.editInputEmail.setText(ANN)
        form.btnSubmit.performClick()
        assertEquals(app.string(R.string.pass_input_Illegal), form.errorPass.text.toString())
        assertEquals(View.VISIBLE, form.errorPass.visibility)
        // With both fields valid, the request reaches the server. It refuses the taken email with
        // error 703, leaves ANN's password alone and adds no second user.
        form.editInputPass.setText("Another99")
        form.btnSubmit.performClick()
        app.idle { form.errorEmail.visibility == View.VISIBLE }
        assertEquals(app.string(R.string.register_error_703), form.errorEmail.text.toString())
        assertEquals(PASS, server.state().user(ANN)!!.password)
        assertEquals(1, server.state().users().size)
        assertEquals(R.id.fragment_register, app.nav.currentDestination?.id)
        // Editing the email clears the error.
        form.editInputEmail.setText("ann2@example.com")
        assertEquals(View.GONE, form.errorEmail.visibility)
    }

    @Test
    fun agreementLinksOpenTheTermsAndPrivacyPages() {
        val app = Screens()
        val login = app.openLogin()
        // The login screen's agreement links and the register screen's links point at different
        // hosts, and both are checked here.
        clickSpan(login.binding.textAgreement, 0)
        assertEquals("https://www.app-vendor.example/terms?lang=en", app.webUrl())
        // Going back recreates the login view, so the fragment is looked up again and its view
        // awaited before its binding is used.
        app.nav.popBackStack()
        app.at(R.id.loginFragment)
        app.idle { app.screen<LoginFragment>().view != null }
        clickSpan(app.screen<LoginFragment>().binding.textAgreement, 1)
        assertEquals("https://www.app-vendor.example/privacy?lang=en", app.webUrl())
        app.nav.popBackStack()
        app.at(R.id.loginFragment)
        app.idle { app.screen<LoginFragment>().view != null }

        clickSpan(app.screen<LoginFragment>().binding.textSignUp)
        app.at(R.id.fragment_register)
        app.idle { app.screen<RegisterFragment>().binding != null }
        // RegisterFragment keeps its agreement text in tvAgreement, with the same span order as
        // the login screen: terms first, then privacy.
        clickSpan(app.screen<RegisterFragment>().binding!!.tvAgreement, 0)
        assertEquals("https://www.vendor.example/terms?lang=en", app.webUrl())
        app.nav.popBackStack()
        app.at(R.id.fragment_register)
        app.idle { app.screen<RegisterFragment>().binding != null }
        clickSpan(app.screen<RegisterFragment>().binding!!.tvAgreement, 1)
        assertEquals("https://www.vendor.example/privacy?lang=en", app.webUrl())
    }
}

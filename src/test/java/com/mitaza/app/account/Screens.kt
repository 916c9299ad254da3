package com.mitaza.app.account

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mitaza.app.MainActivity
import com.mitaza.app.R
import com.mitaza.app.TestApp
import com.mitaza.app.ui.fragment.dialog.MitaZaSelectionDialog
import com.mitaza.app.ui.fragment.login.LoginFragment
import com.mitaza.app.ui.fragment.main.PersonalFragment
import com.mitaza.app.ui.fragment.web.WebFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** Base of the account tests: a fresh back end per test with one account, ann@example.com / Secret123. */
abstract class AccountTest {
    protected val server = BackendServer()

    @Before
    fun startServer() {
        server.start(0)
        System.setProperty("mitaza.server", server.url())
        server.state().addUser(ANN, PASS)
    }

    @After
    fun tearDown() {
        TestApp.reset()
        server.stop()
    }

    companion object {
        const val ANN = "ann@example.com"
        const val PASS = "Secret123"
    }
}

/** Test helper: drives MainActivity the way a user does, past the splash consent to the screens. */
class Screens {
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    init {
        TestApp.consent(activity, 30000)
        idle { nav.currentDestination?.id == R.id.dest_community_scan }
    }

    val host get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
    val nav: NavController get() = host.navController
    fun fragments(): List<Fragment> = host.childFragmentManager.fragments

    /** The fragment of the current destination. */
    inline fun <reified T : Fragment> screen(): T = host.childFragmentManager.primaryNavigationFragment as T

    /** Waits (real time; generous, as the machine may be busy) until [done] holds. */
    fun idle(timeoutMs: Long = 30000, done: () -> Boolean) = assertTrue(TestApp.idleUntil(timeoutMs, done))

    fun at(id: Int) = idle { nav.currentDestination?.id == id }

    /** Opens a screen the graph has no destination for (nothing in the app navigates to it) under its R.id. */
    inline fun <reified T : Fragment> openUnrouted(id: Int): T {
        val navigator = nav.navigatorProvider.getNavigator(FragmentNavigator::class.java)
        nav.graph.addDestination(navigator.createDestination().apply {
            this.id = id
            setClassName(T::class.java.name)
        })
        nav.navigate(id)
        at(id)
        return screen<T>().also { idle { it.view != null } }
    }

    /** Personal tab -> its login button -> the snackbar's sign-in action. */
    fun openLogin(): LoginFragment {
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.me_fragment
        idle { fragments().any { it is PersonalFragment && it.view != null } }
        personal().binding.btnLogin.performClick()
        idle { snackbar() != null }
        snackbarView()!!.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        at(R.id.loginFragment)
        return screen<LoginFragment>().also { idle { it.view != null } }
    }

    /** The address the web page screen loaded (the app navigates there by several ids). */
    fun webUrl(): String? {
        at(R.id.webFragment)
        val web = screen<WebFragment>()
        idle { web.binding != null }
        return shadowOf(web.binding!!.webView).lastLoadedUrl
    }

    fun personal() = fragments().filterIsInstance<PersonalFragment>().first()

    /** Signs in through the login screen (agreement ticked) and waits until it has popped back. */
    fun signIn(email: String, password: String) {
        val login = openLogin()
        login.binding.editInputEmail.setText(email)
        login.binding.editInputPassword.setText(password)
        login.binding.checkboxAgreement.isChecked = true
        login.binding.btnLogin.performClick()
        at(R.id.dest_community_scan)
    }

    /** The newest snackbar on screen (its layout), or null. */
    private fun snackbarView(): View? = findAll(activity.window.decorView) {
        it.id == com.google.android.material.R.id.snackbar_text && it.isShown
    }.lastOrNull()?.parent?.parent as View?

    /** The text of the newest snackbar on screen, or null. */
    fun snackbar(): String? = snackbarView()?.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        ?.text?.toString()

    fun string(id: Int, vararg args: Any): String = activity.getString(id, *args)

    fun <T : DialogFragment> dialog(owner: Fragment, tag: String): T? {
        @Suppress("UNCHECKED_CAST")
        return (owner.childFragmentManager.findFragmentByTag(tag) as T?)?.takeIf { it.dialog?.isShowing == true }
    }

    /** Clicks a button (R.id.positive / negative) of a shown MitaZaAlertDialog. */
    fun press(dialog: DialogFragment, button: Int) {
        dialog.requireView().findViewById<View>(button).performClick()
    }

    /** Picks the row with this text in a MitaZaSelectionDialog. */
    fun pick(dialog: MitaZaSelectionDialog, text: String) {
        val list = dialog.binding!!.itemList
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { (it as? TextView ?: it.findViewById(R.id.text))?.text == text }
        row.performClick()
    }

    companion object {
        fun findAll(view: View, match: (View) -> Boolean): List<View> =
            (if (match(view)) listOf(view) else emptyList()) +
                (if (view is ViewGroup) (0 until view.childCount).flatMap { findAll(view.getChildAt(it), match) } else emptyList())
    }
}

/*
 * Drives account operations against the stub back end: register, login, password reset and change,
 * account deletion, topping lists and token renewal. They go through the API and local
 * repositories that MitaZaViewModelFactory holds after MainActivity is set up. start() builds a
 * fresh activity before each test and TestApp.reset clears state after it. ok() returns a
 * Success's value, and code() returns the server code of a Failure carrying MitaZaException; each
 * fails the test on any other result. Many assertions read the stub's state() directly, to confirm
 * what the app sent and what the server now holds.
 */
package com.mitaza.app.data

import app.network.MitaZaApi
import app.remote.api.AppApiService
import app.remote.api.AppApiService.AppApiServiceDefaults.resetAuthToken
import app.remote.api.UserApi
import app.remote.api.UserApi.UserApiDefaults.resetUser
import app.resource.Result2
import com.mitaza.app.MainActivity
import com.mitaza.app.TestApp
import com.mitaza.app.domain.model.MitaZaException
import com.mitaza.app.entity.LoginResult
import com.mitaza.app.entity.ToppingsWrapper
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.utils.AesUtils
import com.mitaza.app.utils.UserState
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer

/** Account jobs through the repositories MainActivity builds, against the back end on loopback. */
@RunWith(RobolectricTestRunner::class)
class AccountRepositoryTest {
    companion object {
        val server = BackendServer()

        @BeforeClass @JvmStatic
        fun startServer() {
            server.start(0)
            System.setProperty("mitaza.server", server.url())
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private lateinit var api: AppApiService
    private lateinit var local: UserApi

    @Before
    fun start() {
        // The activity is set up first because the repositories read next come from the factory
        // afterwards.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        api = MitaZaViewModelFactory.apiRepository
        local = MitaZaViewModelFactory.localRepository
    }

    @After
    fun tearDown() = TestApp.reset()

    /**
     * JUnit's fail throws, so the cast to Nothing is never reached; it only lets the elvis
     * expression have Success's type.
     */
    private fun <T> ok(result: Result2<T>): T =
        (result as? Result2.Success ?: fail("expected Success, got $result") as Nothing).value

    private fun code(result: Result2<*>): Int =
        ((result as? Result2.Failure)?.throwable as? MitaZaException)?.code ?: fail("expected a server code, got $result") as Nothing

    /**
     * Passwords are sent AES-encrypted as the app sends them, and the stub decrypts them, as the
     * first test confirms.
     */
    private fun enc(password: String) = AesUtils.encrypt(password)!!

    /** LoginViewModel's path: encrypted password and account UUID sent, the session stored. */
    private suspend fun login(name: String, password: String): LoginResult {
        // The value sent as the account UUID is read from the local repository's getUserName.
        val uuid = local.getUserName()
        val result = ok(api.loginWithCredentials(name, enc(password), uuid))
        // The token must be set on the API client before any authenticated call such as
        // syncPreferences.
        api.setAuthToken(result.token)
        local.updateUser(result.token, result.userInfo, UserState.PERSONAL, enc(password), uuid)
        return result
    }

    @Test
    fun registerThenLogInAndCheckTheToken() = runBlocking<Unit> {
        val name = "new@mail.example"
        ok(api.deleteEffect(name))                                   // username still free
        ok(api.reportEffect(name, enc("secret1"), 3, "Co", null))
        assertEquals("secret1", server.state().user(name).password)  // the server could decrypt it
        assertEquals(703, code(api.deleteEffect(name)))              // now taken
        assertEquals(703, code(api.reportEffect(name, enc("other"), 3, null, null)))

        val result = login(name, "secret1")
        assertEquals(name, server.state().usernameForToken(result.token))
        assertEquals(name, ok(api.syncPreferences()))               // app/checkToken with the header
        val prefs = local.getUserPreferences()
        assertEquals(result.token, prefs.token)
        assertEquals(name, prefs.loginName)
        // The locally stored id must equal the id the server gave the user.
        assertEquals(server.state().user(name).id, prefs.id)
        assertEquals(UserState.PERSONAL, prefs.state)
        assertEquals(name, local.getCurrentUser()!!.username)
    }

    @Test
    fun aWrongPasswordOrUnknownAccountFailsWithTheServerCode() = runBlocking<Unit> {
        server.state().addUser("wrong@mail.example", "right")
        // A wrong password yields 511 and an unknown name 604. Neither leaves a token on the
        // server or in the local store.
        assertEquals(511, code(api.loginWithCredentials("wrong@mail.example", enc("wrong"), local.getUserName())))
        assertEquals(604, code(api.loginWithCredentials("nobody@mail.example", enc("right"), local.getUserName())))
        assertTrue(server.state().tokensOf("wrong@mail.example").isEmpty())
        assertEquals("", local.getUserPreferences().token)
    }

    @Test
    fun forgotPasswordWithTheMailedCodeThenLogInWithTheNewOne() = runBlocking<Unit> {
        val name = "forgot@mail.example"
        server.state().addUser(name, "old-pass")
        assertEquals(703, code(api.deleteEffect(name)))              // the account exists: go on
        ok(api.updateEffectRating(name, 2))                          // auth/sendEmail
        // A code the server never mailed is refused with 705.
        assertEquals(705, code(api.submitFeedback("000000x", name, 2)))
        assertEquals(706, code(api.uploadEffect(name, enc("new-pass"), enc("new-pass"))))  // not verified yet
        // The code the stub recorded as mailed verifies the reset, and only after this does
        // uploadEffect accept the new password.
        ok(api.submitFeedback(server.state().lastEmailCode(name), name, 2))
        ok(api.uploadEffect(name, enc("new-pass"), enc("new-pass")))

        assertEquals(511, code(api.loginWithCredentials(name, enc("old-pass"), local.getUserName())))
        login(name, "new-pass")
        assertEquals(name, ok(api.syncPreferences()))
    }

    @Test
    fun changePasswordWhileLoggedIn() = runBlocking<Unit> {
        val name = "change@mail.example"
        server.state().addUser(name, "first")
        val first = login(name, "first")
        // api.login here takes the encrypted old and new passwords; a wrong old one yields 511 and
        // changes nothing.
        assertEquals(511, code(api.login(enc("not-first"), enc("second"))))

        val changed = ok(api.login(enc("first"), enc("second")))    // old, new
        assertEquals("second", server.state().user(name).password)
        // The change revokes the old token on the server and returns a new one, which must be set
        // before the next call.
        assertNull(server.state().usernameForToken(first.token))
        api.setAuthToken(changed.token)
        assertEquals(name, ok(api.syncPreferences()))
        login(name, "second")
    }

    @Test
    fun logOffDeletesTheAccount() = runBlocking<Unit> {
        val name = "leave@mail.example"
        server.state().addUser(name, "pw")
        login(name, "pw")
        // LogoffViewModel: code mailed without a type, checked, token checked, then app/logoff.
        ok(api.updateEffectRating(name, null))
        ok(api.submitFeedback(server.state().lastEmailCode(name), name, null))
        ok(api.syncPreferences())
        ok(api.deleteAccount())
        // These local steps leave the client without a token and the store in the tourist state
        // checked below.
        api.resetAuthToken()
        local.resetUser()
        assertNull(server.state().user(name))
        assertEquals(UserState.TOURIST, local.getUserPreferences().state)
        assertEquals("", local.getUserPreferences().token)
        // Logging in afterwards gives 604, the same code as for a name that never existed.
        assertEquals(604, code(api.loginWithCredentials(name, enc("pw"), local.getUserName())))
    }

    @Test
    fun toppingsRoundTripThroughTheServerAndTheLocalStore() = runBlocking<Unit> {
        val name = "top@mail.example"
        server.state().addUser(name, "pw")
        val id = login(name, "pw").userInfo.id
        // e1 is set to 1 and then back to 0, so only e2 remains on the server's list.
        ok(api.updateEffectState("e1", 1))
        ok(api.updateEffectState("e2", 1))
        ok(api.updateEffectState("e1", 0))
        val toppings = ok(api.fetchCategories())                     // app/effect/getToppingList
        assertEquals(listOf("e2"), toppings)
        // CustomizeViewModel keeps the server list per user in DataStore.
        local.saveToppings(id, ToppingsWrapper(ArrayList(toppings)))
        assertEquals(listOf("e2"), local.fetchToppings(id).list)
        // Toppings are stored per user id, so another id reads an empty list.
        assertTrue(local.fetchToppings("someone-else").list.isEmpty())
    }

    @Test
    fun anExpiredTokenIsRenewedByLoggingInAgainOnce() = runBlocking<Unit> {
        val name = "renew@mail.example"
        server.state().addUser(name, "pw")
        val old = login(name, "pw").token
        ok(api.clearSession())                                       // app/logout revokes it on the server
        assertNull(server.state().usernameForToken(old))

        assertEquals(name, ok(api.syncPreferences()))               // 401 -> re-login -> retried
        val renewed = MitaZaApi.MitaZaApiFactory.authToken
        assertNotEquals(old, renewed)
        assertEquals(name, server.state().usernameForToken(renewed))
        assertEquals(renewed, local.getUserPreferences().token)
        // Renewal replaces the revoked token and does not add one, so the server holds exactly one
        // for the user.
        assertEquals(1, server.state().tokensOf(name).size)

        // If logging in again fails as well, the 401 is returned as is and both the client's token
        // and the stored token are cleared.
        server.state().user(name).password = "changed elsewhere"     // the stored password no longer works
        ok(api.clearSession())
        assertEquals(401, code(api.syncPreferences()))
        assertEquals("", MitaZaApi.MitaZaApiFactory.authToken)
        assertEquals("", local.getUserPreferences().token)
    }
}

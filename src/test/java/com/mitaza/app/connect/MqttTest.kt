/*
 * Runs the app under Robolectric against a stub back end and an in-process MQTT broker, and checks
 * how the session notices the back end pushes reach a signed-in user. The companion starts both
 * servers once per class and passes their addresses to the app and the stub through system
 * properties. It also records, through the broker's intercept handler, every topic filter a client
 * subscribes to. Each test signs in and waits until the user's topic shows up in that list, so no
 * notice is sent before the client listens. It then asks the stub over HTTP to send a notice and
 * checks the alert dialog the app shows.
 */
package com.mitaza.app.connect

import android.view.View
import android.widget.TextView
import app.mqtt.MqttManager
import com.mitaza.app.R
import com.mitaza.app.TestApp
import com.mitaza.app.ui.MitaZaViewModelFactory
import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig
import io.moquette.interception.AbstractInterceptHandler
import io.moquette.interception.messages.InterceptSubscribeMessage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendServer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Properties
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class MqttTest {
    companion object {
        val server = BackendServer()
        val broker = Server()
        /** The topics the app's client subscribed to. */
        val subscribed = CopyOnWriteArrayList<String>()

        @BeforeClass @JvmStatic
        fun start() {
            // The stub is started before its url() is read, and that url becomes the app's server
            // address under mitaza.server.
            server.start(0)
            System.setProperty("mitaza.server", server.url())
            // The broker listens on loopback with port 0, so it takes a free port. It keeps
            // nothing on disk, has no websocket listener and lets the app's client connect without
            // credentials.
            broker.startServer(MemoryConfig(Properties().apply {
                setProperty("host", "127.0.0.1")
                setProperty("port", "0")
                setProperty("websocket_port", "disabled")
                setProperty("persistence_enabled", "false")
                setProperty("allow_anonymous", "true")
            }), listOf(object : AbstractInterceptHandler() {
                override fun getID() = "MqttTest"
                override fun onSessionLoopError(error: Throwable) {}
                // This callback runs on the broker's threads while the test thread polls the list,
                // which is why subscribed is a CopyOnWriteArrayList.
                override fun onSubscribe(msg: InterceptSubscribeMessage) { subscribed.add(msg.topicFilter) }
            }))
            // The broker notes its bound port on its own thread, a moment after startServer returns;
            // read before that, the port is 0.
            while (broker.port == 0) Thread.sleep(10)
            // The app and the stub back end get the same broker address, so what the stub sends
            // reaches the app's client.
            System.setProperty("mitaza.mqtt", "tcp://127.0.0.1:${broker.port}")
            System.setProperty("backend.mqtt", "tcp://127.0.0.1:${broker.port}")
        }

        @AfterClass @JvmStatic
        fun stop() {
            // The addresses are cleared so later test classes in the same JVM do not read this
            // broker's port.
            System.clearProperty("mitaza.mqtt")
            System.clearProperty("backend.mqtt")
            broker.stopServer()
            server.stop()
        }
    }

    /**
     * subscribed is never cleared between tests, so each test waits for its own user's topic.
     */
    @After
    fun tearDown() = TestApp.reset()

    /** The back end sends [user] the session notice of [type]. */
    private fun notice(user: String, type: String) {
        // The user name contains '@' and is URL-encoded. The call passes only if the stub's JSON
        // reply carries code 200.
        val http = URL("${server.url()}stub/notice?username=${URLEncoder.encode(user, "UTF-8")}&type=$type").openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        assertTrue(http.inputStream.reader().readText().contains("\"code\":200"))
    }

    /**
     * The app's client subscribes to a topic equal to the local repository's user name, which is
     * read here on the test thread.
     */
    private fun userName() = runBlocking { MitaZaViewModelFactory.localRepository.getUserName() }

    @Test
    fun aBannedUserIsToldAndSignedOut() {
        val activity = Screens.startAtMain()
        Screens.login(activity, server, "mia@example.com")
        val topic = userName()
        assertTrue(TestApp.idleUntil { topic in subscribed })
        // A notice of type 11 must open the alert with the community_forbid_user text.
        notice("mia@example.com", "11")
        assertTrue(TestApp.idleUntil { activity.supportFragmentManager.findFragmentByTag("MitaZaAlertDialog")?.view != null })
        val dialog = activity.supportFragmentManager.findFragmentByTag("MitaZaAlertDialog")!!.requireView()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.community_forbid_user),
            dialog.findViewById<TextView>(R.id.message).text.toString())
        // Confirming the alert signs the user out, which shows as the stored user id becoming
        // empty.
        dialog.findViewById<View>(R.id.positive).performClick()
        assertTrue(TestApp.idleUntil { runBlocking { MitaZaViewModelFactory.localRepository.getUserPreferences().id.isEmpty() } })
        // As a tourist the app leaves the broker.
        assertTrue(TestApp.idleUntil { MqttManager.getInstance().client?.isConnected == false })
    }

    @Test
    fun onlyTheSessionCodesOpenADialogAndATouristHasNoClient() {
        val activity = Screens.startAtMain()
        // Before login no client exists yet.
        assertNull(MqttManager.getInstance().client)
        Screens.login(activity, server, "leo@example.com")
        val topic = userName()
        assertTrue(TestApp.idleUntil { topic in subscribed })
        // Types 2, 3 and 99 are sent first. Idling for a full second on a condition that never
        // holds gives them time to arrive, and afterwards no alert may be shown.
        for (type in listOf("2", "3", "99")) notice("leo@example.com", type)
        TestApp.idleUntil(1000) { false }
        assertNull(activity.supportFragmentManager.findFragmentByTag("MitaZaAlertDialog"))
        // Type 16, unlike the earlier ones, does open the alert, this time with
        // community_session_timeout.
        notice("leo@example.com", "16")
        assertTrue(TestApp.idleUntil { activity.supportFragmentManager.findFragmentByTag("MitaZaAlertDialog")?.view != null })
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.community_session_timeout),
            activity.supportFragmentManager.findFragmentByTag("MitaZaAlertDialog")!!.requireView()
                .findViewById<TextView>(R.id.message).text.toString())
    }
}

/*
 * Covers the two live-preview links between the app and a desktop editor. For the socket link, a
 * scanned code with the marker and a URL opens the preview screen. Tests then use the EditorServer
 * stub, a silent loopback socket or no listener at all. They check acknowledged pushes,
 * reconnects, section playback and failures, reading the view model's private _socket field by
 * reflection. For the USB link, the Pc class plays the desktop side over loopback port 13000. It
 * sends little-endian int frames after the 0x12345678 head and reads the phone's greeting.
 */
package com.mitaza.app.connect

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.mitaza.app.R
import com.mitaza.app.TestApp
import com.mitaza.app.ui.fragment.preview.SocketIOPreviewFragment
import com.mitaza.app.ui.fragment.preview.SocketIOViewModel
import com.mitaza.app.ui.fragment.preview.USBConnectionFragment
import com.mitaza.app.utils.SocketUtils
import io.socket.client.Ack
import io.socket.client.Socket
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendServer
import stubs.editor.EditorServer
import java.io.DataInputStream
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class LivePreviewTest {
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

    @After
    fun tearDown() {
        // Leaving the app clears the USB screen's view model, which frees the port for the next test.
        Screens.controller.pause().stop().destroy()
        TestApp.reset()
    }

    private fun string(id: Int, vararg args: Any) = RuntimeEnvironment.getApplication().getString(id, *args)

    @Test
    fun aScannedLinkOpensTheLivePreviewWhichReportsAnUnreachableEditor() {
        // Binds a free loopback port and closes it at once, so nothing listens there when the app
        // connects.
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        val activity = Screens.startAtMain()
        Screens.scan(activity, "[MitaZaCreatorPro]http://localhost:$port")
        assertTrue(TestApp.idleUntil { Screens.destination(activity) == R.id.fragment_preview })
        val preview = Screens.current<SocketIOPreviewFragment>(activity)!!
        assertEquals("http://localhost:$port", preview.url)
        // Both the failure dialog and the fail layout must show once the connection to the closed
        // port fails.
        assertTrue(TestApp.idleUntil { preview.childFragmentManager.findFragmentByTag("FailureAlertDialog") != null })
        assertEquals(View.VISIBLE, preview.binding!!.layDownloadFail.visibility)
    }

    @Test
    fun theEditorsProjectReachesThePreviewOverLoopback() {
        val app = RuntimeEnvironment.getApplication()
        val dir = Files.createTempDirectory("project")
        val he = app.assets.open("Nature/Rain.he").readBytes().also { Files.write(dir.resolve("Rain.he"), it) }
        val wav = app.assets.open("Nature/Rain.wav").readBytes().also { Files.write(dir.resolve("Rain.wav"), it) }
        val editor = EditorServer(dir.resolve("Rain.he"), dir.resolve("Rain.wav"))
        editor.start(0)
        try {
            val activity = Screens.startAtMain()
            Screens.scan(activity, editor.scanText())
            // Every push of the stub must be acked in the order it was sent; five here, since a
            // wav was given and transAudio is among them.
            assertTrue(TestApp.idleUntil { editor.acks.size == 5 })
            assertEquals(listOf("transInfo", "transHe", "transAudio", "play", "stop"), editor.acks)
            val preview = Screens.current<SocketIOPreviewFragment>(activity)!!
            assertEquals(string(R.string.connection_connected, EditorServer.NAME), preview.binding!!.tvConnectionStatus.text.toString())
            // downloadTotalSize counts both files: the .he bytes plus the wav bytes.
            assertEquals(he.size + wav.size, preview.viewModel.downloadTotalSize)
            assertEquals(String(he), preview.viewModel.hapticString)
            // The pushed audio is written to the cache as TempMediaFile.wav, byte for byte.
            assertTrue(wav.contentEquals(File(app.cacheDir, "TempMediaFile.wav").readBytes()))
            assertTrue(TestApp.idleUntil { preview.binding!!.tvMediaName.text.toString() == "TempMediaFile.wav" })
            assertEquals(1L, preview.viewModel.projectLength)
        } finally {
            editor.stop()
        }
    }

    @Test
    fun reconnectClosesTheDisconnectDialogAndTheSameSocketTakesTheEditorsNextPush() {
        val dir = Files.createTempDirectory("project")
        Files.write(dir.resolve("Rain.he"), RuntimeEnvironment.getApplication().assets.open("Nature/Rain.he").readBytes())
        // Without a wav, the expected acks lack transAudio, so four are expected.
        val pushed = listOf("transInfo", "transHe", "play", "stop")
        val first = EditorServer(dir.resolve("Rain.he"), null)
        first.start(0)
        val activity = Screens.startAtMain()
        Screens.scan(activity, first.scanText())
        assertTrue(TestApp.idleUntil { first.acks == pushed })
        val preview = Screens.current<SocketIOPreviewFragment>(activity)!!
        // Keeps the port so the second stub can listen where the app reconnects.
        val port = first.port()
        // The private socket is read by reflection so it can be compared after the reconnect.
        val socketField = SocketIOViewModel::class.java.getDeclaredField("_socket").apply { isAccessible = true }
        val socket = socketField.get(preview.viewModel)
        // Stopping the stub drops the link, which must raise the disconnect dialog.
        first.stop()
        assertTrue(TestApp.idleUntil { Screens.dialog(preview, "DisconnectDialog") != null })
        val again = EditorServer(dir.resolve("Rain.he"), null)
        again.start(port)
        try {
            Screens.dialog(preview, "DisconnectDialog")!!.findViewById<View>(R.id.positive).performClick()
            // Runs the main looper so the dismissal has taken effect before the check.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(null, preview.childFragmentManager.findFragmentByTag("DisconnectDialog"))
            assertTrue(TestApp.idleUntil { again.acks == pushed })
            assertEquals(string(R.string.connection_connected, EditorServer.NAME), preview.binding!!.tvConnectionStatus.text.toString())
            // the same socket is reopened: a second one would go on reconnecting beside it
            assertSame(socket, socketField.get(preview.viewModel))
        } finally {
            again.stop()
        }
    }

    @Test
    fun anUnknownAudioTypeIsNotAckedAndAPlayWithBoundsPlaysASection() {
        // An editor that takes the connection and never answers; its pushes are handed to the app's listeners.
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { silent ->
            val activity = Screens.startAtMain()
            // The backlog of 50 lets the app's connection be queued even though accept is never
            // called.
            Screens.scan(activity, "[MitaZaCreatorPro]http://localhost:${silent.localPort}")
            assertTrue(TestApp.idleUntil { Screens.current<SocketIOPreviewFragment>(activity)?.binding != null })
            val preview = Screens.current<SocketIOPreviewFragment>(activity)!!
            val socket = SocketIOViewModel::class.java.getDeclaredField("_socket").apply { isAccessible = true }
                .get(preview.viewModel) as Socket
            val acked = mutableListOf<String>()
            fun push(event: String, vararg args: Any) {
                // Calls every listener the app registered for the event, with an Ack that records
                // the event name if the app acknowledges. The looper is then idled so that posted
                // work runs.
                socket.listeners(event).forEach { it.call(*args, Ack { acked.add(event) }) }
                shadowOf(Looper.getMainLooper()).idle()
            }
            // 9 as the audio type with eight bytes must be refused without an ack.
            push(SocketUtils.SOCKET_EVENT.TRANS_AUDIO, 9, ByteArray(8))
            // Play with 500 and 2500 as bounds must be acked and set a section from 500 to 2500.
            push(SocketUtils.SOCKET_EVENT.EVENT_PLAY, "fx", 3000, 500, 2500, 0)
            assertEquals(listOf(SocketUtils.SOCKET_EVENT.EVENT_PLAY), acked)
            assertTrue(preview.viewModel.isSection)
            assertEquals(listOf(500, 2500), listOf(preview.viewModel.sectionStartTime, preview.viewModel.sectionEndTime))
        }
    }

    @Test
    fun aCodeWithoutTheMarkerIsRefusedAndACancelledScanChangesNothing() {
        val activity = Screens.startAtMain()
        // A code without the marker is refused with the error_qrcode text on the screen that scan
        // returns.
        val creator = Screens.scan(activity, "http://localhost:1/")
        assertTrue(TestApp.idleUntil { string(R.string.error_qrcode) in Screens.texts(creator.binding!!.root.rootView) })
        // A cancelled scan with no text must leave the app on the community scan destination.
        Screens.scan(activity, null, Activity.RESULT_CANCELED)
        assertEquals(R.id.dest_community_scan, Screens.destination(activity))
    }

    /** The PC's side of the USB link: frames of little-endian ints after the 0x12345678 head. */
    private class Pc : AutoCloseable {
        val socket: java.net.Socket = connect()
        val input = DataInputStream(socket.getInputStream())

        private fun connect(): java.net.Socket {
            // Tries 100 times, 50 ms apart (about five seconds), because the phone's server may
            // not be listening yet.
            repeat(100) {
                try { return java.net.Socket(InetAddress.getLoopbackAddress(), 13000) } catch (e: java.io.IOException) { Thread.sleep(50) }
            }
            error("the phone's USB server never listened")
        }

        /**
         * Packs each int little-endian in 4 bytes: ints(1, 2) gives 8 bytes.
         */
        fun ints(vararg v: Int): ByteArray =
            ByteBuffer.allocate(4 * v.size).order(ByteOrder.LITTLE_ENDIAN).apply { v.forEach { putInt(it) } }.array()

        /**
         * Each part is flushed and followed by a 50 ms pause, spacing the parts out in time so the
         * phone tends to read them separately.
         */
        fun send(vararg parts: ByteArray) = parts.forEach { socket.getOutputStream().write(it); socket.getOutputStream().flush(); Thread.sleep(50) }

        /** The phone's greeting: head, host type 2, then its name. */
        fun greeting(): String {
            // 12 bytes: head, host type and name length, each a little-endian int; the name's
            // bytes follow and are decoded with the default charset.
            val head = ByteArray(12).also { input.readFully(it) }
            val b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN)
            assertEquals(0x12345678, b.int)
            assertEquals(2, b.int)
            return String(ByteArray(b.int).also { input.readFully(it) })
        }

        override fun close() = socket.close()
    }

    @Test
    fun theUsbPreviewTakesThePcsNameAndMediaThenReportsItsLeaving() {
        val activity = Screens.startAtMain()
        Screens.navHost(activity).navController.navigate(R.id.UsbTransmissionFragment)
        assertTrue(TestApp.idleUntil { Screens.current<USBConnectionFragment>(activity)?.binding != null })
        val usb = Screens.current<USBConnectionFragment>(activity)!!
        assertEquals(string(R.string.connection_connecting), usb.binding!!.tvConnectionStatus.text.toString())
        // Leaving use closes the PC socket, which the phone must report with the disconnect dialog
        // and status.
        Pc().use { pc ->
            assertTrue(pc.greeting().endsWith("-App:2.3.14"))
            val name = "Studio PC".toByteArray()
            // The PC's reply: head and 1, then the name's length and its bytes.
            pc.send(pc.ints(0x12345678, 1), pc.ints(name.size), name)
            assertTrue(TestApp.idleUntil { usb.binding!!.tvConnectionStatus.text.toString() == string(R.string.connection_connected, "Studio PC") })
            val wav = RuntimeEnvironment.getApplication().assets.open("Nature/Rain.wav").readBytes()
            // Head and 0x21, then the wav's length and 1, then its bytes; the phone must save them
            // as TempMediaFile.wav.
            pc.send(pc.ints(0x12345678, 0x21), pc.ints(wav.size, 1), wav)
            assertTrue(TestApp.idleUntil { usb.binding!!.tvMediaName.text.toString() == "TempMediaFile.wav" })
            assertTrue(wav.contentEquals(File(RuntimeEnvironment.getApplication().cacheDir, "TempMediaFile.wav").readBytes()))
        }
        assertTrue(TestApp.idleUntil { usb.childFragmentManager.findFragmentByTag("DisconnectDialog") != null })
        assertEquals(string(R.string.connection_disconnected), usb.binding!!.tvConnectionStatus.text.toString())
        // Reconnect closes the dialog and the USB server still takes a PC
        Screens.dialog(usb, "DisconnectDialog")!!.findViewById<View>(R.id.positive).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, usb.childFragmentManager.findFragmentByTag("DisconnectDialog"))
        // A new PC after the dialog must still get a greeting, so the server went on listening.
        Pc().use { assertTrue(it.greeting().endsWith("-App:2.3.14")) }
    }

    @Test
    fun theUsbLinkTakesAnEffectAndASectionAndANewPcReplacesTheOld() {
        val activity = Screens.startAtMain()
        Screens.navHost(activity).navController.navigate(R.id.UsbTransmissionFragment)
        assertTrue(TestApp.idleUntil { Screens.current<USBConnectionFragment>(activity)?.binding != null })
        val usb = Screens.current<USBConnectionFragment>(activity)!!
        Pc().use { first ->
            first.greeting()
            val he = RuntimeEnvironment.getApplication().assets.open("Nature/Rain.he").readBytes()
            // length, amplitude, loop, interval, frequency, unused; then the .he text
            first.send(first.ints(0x12345678, 0x20), first.ints(he.size, 200, 3, 50, 2, 0), he)
            assertTrue(TestApp.idleUntil { usb.viewModel.hapticString == String(he) })
            assertEquals(listOf(200, 3, 50, 2), usb.viewModel.run { listOf(amplitude, loop, loopInterval, frequency) })
            // a non-ASCII name whose first character is split across two reads
            val named = String(he).replaceFirst("{", "{\"Name\":\"雨\",").toByteArray()
            // Cuts just after 0xE9, the first byte of the three-byte UTF-8 form of the name. The
            // first read then ends mid-character, and the phone must join the bytes before
            // decoding.
            val cut = named.indexOf(0xE9.toByte()) + 1
            first.send(first.ints(0x12345678, 0x20), first.ints(named.size, 200, 3, 50, 2, 0), named.copyOf(cut), named.copyOfRange(cut, named.size))
            assertTrue(TestApp.idleUntil { usb.viewModel.hapticString == String(named) })
            // After the head and 0x16 come two ints, 500 and 2500, which the view model must keep
            // as the section's start and end.
            first.send(first.ints(0x12345678, 0x16), first.ints(500, 2500))
            assertTrue(TestApp.idleUntil { usb.binding!!.sectionHint.visibility == View.VISIBLE })
            assertEquals(listOf(500, 2500), listOf(usb.viewModel.sectionStartTime, usb.viewModel.sectionEndTime))
            // A second PC connecting makes the phone drop the first, whose read then returns -1 at
            // end of stream.
            Pc().use { second ->
                second.greeting()
                assertEquals(-1, first.input.read())
            }
        }
    }

    @Test
    fun anUnpluggedCableAsksToGoBack() {
        val activity = Screens.startAtMain()
        Screens.navHost(activity).navController.navigate(R.id.UsbTransmissionFragment)
        assertTrue(TestApp.idleUntil { Screens.current<USBConnectionFragment>(activity)?.binding != null })
        val usb = Screens.current<USBConnectionFragment>(activity)!!
        // Sends the USB state broadcast with connected set to false, as the system does when the
        // cable is unplugged.
        activity.sendBroadcast(Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", false))
        assertTrue(TestApp.idleUntil { Screens.dialog(usb, "MitaZaUSBConnectedDialog") != null })
        // Confirming the dialog leads back to the community scan destination.
        Screens.dialog(usb, "MitaZaUSBConnectedDialog")!!.findViewById<View>(R.id.positive).performClick()
        assertTrue(TestApp.idleUntil { Screens.destination(activity) == R.id.dest_community_scan })
    }
}

/*
 * Connects to a Socket.IO server, registers this device, and turns the server's events into
 * ConnectionEvent values on connection and download ProgressEvent values on _progress. connect()
 * creates the socket, attaches one Emitter.Listener per server event, then connects. Each listener
 * hands the raw args to a handle* method. Those methods parse the args, save haptic data or write
 * media files, acknowledge through the trailing Ack argument, and emit events from viewModelScope
 * coroutines. The handlers share isConnected, transStartTime and the inherited downloadSpeed,
 * isFakeSpeed and downloadTotalSize, and connect() must run before any method that reads socket.
 */
package com.mitaza.app.ui.fragment.preview

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.log.LogWrapper
import com.google.gson.JsonObject
import com.mitaza.app.R
import com.mitaza.app.core.AppUtils
import com.mitaza.app.ui.fragment.preview.ConnectionViewModel.ConnectionEvent
import com.mitaza.app.ui.fragment.preview.ConnectionViewModel.ConnectionEvent.ClearEvent
import com.mitaza.app.ui.fragment.preview.ConnectionViewModel.ConnectionEvent.ConnectEvent
import com.mitaza.app.ui.fragment.preview.ConnectionViewModel.ConnectionEvent.DisconnectEvent
import com.mitaza.app.ui.fragment.preview.ConnectionViewModel.ConnectionEvent.EffectEvent
import com.mitaza.app.ui.fragment.preview.ConnectionViewModel.ConnectionEvent.ErrorEvent
import com.mitaza.app.ui.fragment.preview.ConnectionViewModel.ConnectionEvent.MediaEvent
import com.mitaza.app.ui.fragment.preview.ConnectionViewModel.ConnectionEvent.PlayEvent
import com.mitaza.app.ui.fragment.preview.ConnectionViewModel.ConnectionEvent.ResetEvent
import com.mitaza.app.ui.fragment.preview.ConnectionViewModel.ProgressEvent
import com.mitaza.app.ui.fragment.preview.ConnectionViewModel.ProgressEvent.CompleteEvent
import com.mitaza.app.ui.fragment.preview.ConnectionViewModel.ProgressEvent.IdleEvent
import com.mitaza.app.ui.fragment.preview.ConnectionViewModel.ProgressEvent.StartEvent
import com.mitaza.app.utils.SocketUtils
import com.mitaza.app.utils.mgr.PreferencesUtil
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.io.FileOutputStream
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import org.json.JSONObject

class SocketIOViewModel : ConnectionViewModel() {

    /**
     * Stays null until the coroutine launched by connect() assigns it. The socket getter below
     * throws a NullPointerException before then.
     */
    private var _socket: Socket? = null
    private val socket: Socket get() = _socket!!

    /**
     * Set when the server first reports a connection and cleared on disconnect or on a rejected
     * registration, so each session sends register and DisconnectEvent only once.
     */
    private var isConnected = false

    // the acknowledgement callback is always the last argument
    private fun ackCall(args: Array<out Any>) {
        (args[args.size - 1] as Ack).call()
    }

    /**
     * The new socket is created inside a coroutine, so this returns before _socket is set. A
     * disconnect() called in that gap reaches the null socket getter.
     */
    override fun connect(url: String?) {
        // A reconnect reopens the same socket, whose listeners are already attached.
        _socket?.let {
            it.connect()
            return
        }
        viewModelScope.launch {
            _socket = connectSocket(url)
            // Listeners are attached before socket.connect() below, so the CONNECT event cannot
            // arrive unhandled.
            socket.apply {
                with(SocketUtils.SOCKET_EVENT) {
                    on(CONNECT, connectListener)
                    on(DISCONNECT, disconnectListener)
                    on(ERROR, errorListener)

                    on(TRANS_INFO, infoTransmitListener);
                    on(TRANS_HE, heTransmitListener);
                    on(TRANS_VIDEO, videoTransmitListener);
                    on(TRANS_AUDIO, audioTransmitListener);
                    on(EVENT_PLAY, playListener);
                    on(EVENT_ACK, confirmListener);
                    on(EVENT_STOP, stopListener);
                }
            }
            socket.connect()
            // The stored speed drives the simulated progress until a transfer measures its own.
            downloadSpeed = PreferencesUtil.getFakeDownloadSpeed(PreferencesUtil.getStore().data).first()
        }
    }

    override fun disconnect() {
        val socket = socket
        // off() with no arguments removes every listener, but _socket keeps its reference, so the
        // next connect() takes the reuse branch above.
        socket.disconnect()
        socket.off()
    }

    /** A socket to the editor's server at [url] (from its QR code); not yet connected. */
    private fun connectSocket(url: String?): Socket = IO.socket(url, IO.Options())


    /**
     * Listener fields are initialized at construction, before connect() can register them, and
     * each only forwards the raw args to its handler.
     */
    private val connectListener = Emitter.Listener { args ->
        handleConnect(args)
    }

    private val disconnectListener = Emitter.Listener { args ->
        handleDisconnect(args)
    }

    private val errorListener = Emitter.Listener { args ->
        handleError(args)
    }


    private val infoTransmitListener = Emitter.Listener { args ->
        handleInfoTransmit(args)
    }
    private val heTransmitListener = Emitter.Listener { args ->
        handleHeTransmit(args)
    }

    private val audioTransmitListener = Emitter.Listener { args ->
        handleAudioTransmit(args)
    }
    private val videoTransmitListener = Emitter.Listener { args ->
        handleVideoTransmit(args)
    }

    private val confirmListener = Emitter.Listener { args ->
        handleConfirm(args)
    }

    private val playListener = Emitter.Listener { args ->
        handlePlay(args)
    }

    private val stopListener = Emitter.Listener { args ->
        handleStop(args)
    }

    /**
     * Sends a register payload once per session. The ack succeeds only when its first element is
     * "success" and a second element exists. For example, an ack of ["success"] alone goes to the
     * error branch, and an empty ack does nothing.
     */
    private fun handleConnect(args: Array<out Any>?) {
        if (!isConnected) {
            isConnected = true
            val obj = JsonObject()
            val app = mitaZaApplication
            val connectivityManager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = connectivityManager.activeNetworkInfo
            // Stays empty when the device has no active network.
            var ip = ""
            if (info != null) {
                ip = getIpAddress(app, info)
            }
            obj.addProperty("ip", ip)
            // The port, version and release suffix are fixed literals, sent as given.
            obj.addProperty("port", "5555")
            obj.addProperty("name", AppUtils.getDeviceName())
            obj.addProperty("version", 3)
            obj.addProperty("brand", Build.MANUFACTURER)
            obj.addProperty("model", Build.MODEL)
            obj.addProperty(
                "release",
                "Android:${Build.VERSION.RELEASE}-App:2.3.14"
            )

            LogWrapper.debug(TAG, "call: $obj");

            socket.emit("register", obj, Ack {
                if (it.isNotEmpty()) {
                    // Compares through equals, so only a String "success" matches.
                    if (it[0] == "success" && it.size > 1) {
                        val s = it[1] as String
                        emit(ConnectEvent(s))
                    } else {
                        isConnected = false
                        socket.disconnect()
                        val title = AppUtils.getString2(R.string.title_android_connecting)
                        val error = AppUtils.getString2(R.string.error_network)
                        emit(ErrorEvent(title, error))
                    }
                }
            })
        }
    }

    /**
     * Returns a dotted IPv4 string, or "" when the network is not connected, its type is
     * unhandled, or a SocketException escapes.
     */
    private fun getIpAddress(context: Context, info: NetworkInfo): String {
        if (!info.isConnected) {
            return ""
        }
        try {
            when (info.type) {
                ConnectivityManager.TYPE_WIFI -> {
                    val wifiMgr = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    val addr = wifiMgr.connectionInfo.ipAddress
                    return ((addr and 0xff).toString() + "." + (addr shr 8 and 0xff) + "." + (addr shr 16 and 0xff) + "." + (addr shr 24 and 0xff))
                }

                ConnectivityManager.TYPE_MOBILE -> {
                    val en = NetworkInterface.getNetworkInterfaces()
                    var ip = ""
                    // The break leaves only the inner loop, so ip ends as the first non-loopback
                    // IPv4 of the last interface that has one.
                    while (en.hasMoreElements()) {
                        val intf = en.nextElement()
                        val enumIpAddr = intf.inetAddresses
                        while (enumIpAddr.hasMoreElements()) {
                            val inetAddress = enumIpAddr.nextElement()
                            if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                                ip = inetAddress.hostAddress
                                break
                            }
                        }
                    }
                    return ip
                }

                ConnectivityManager.TYPE_ETHERNET -> {
                    var vpn = "0.0.0.0"
                    try {
                        val en = NetworkInterface.getNetworkInterfaces()
                        loop@ while (en.hasMoreElements()) {
                            val intf = en.nextElement()
                            val enumIpAddr = intf.inetAddresses
                            while (enumIpAddr.hasMoreElements()) {
                                val inetAddress = enumIpAddr.nextElement()
                                if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                                    vpn = inetAddress.hostAddress
                                    break@loop
                                }
                            }
                        }
                    } catch (e: SocketException) {
                    }

                    return vpn
                }
            }
            return ""
        } catch (e: SocketException) {
            LogWrapper.error("NetworkUtil", "getIPAdress: ", e)
            return ""
        }

    }

    /**
     * Guarded by isConnected, so repeated disconnect events produce a single DisconnectEvent.
     */
    private fun handleDisconnect(args: Array<out Any>?) {
        if (isConnected) {
            isConnected = false;
            emit(DisconnectEvent)
        }
    }


    /**
     * Only a Throwable first argument produces an ErrorEvent. Empty or other payloads are ignored.
     */
    private fun handleError(args: Array<out Any>?) {
        if (args?.isNotEmpty() == true) {
            (args[0] as? Throwable)?.let {
                Log.e(TAG, "errorListener --->>> ${it.message}", it);
                emit(
                    ErrorEvent(
                        AppUtils.getString2(R.string.title_android_connect_error),
                        AppUtils.getString2(R.string.desc_android_connecting_fail_note)
                    )
                )
            }
        }
    }

    /**
     * Zero until the first project info arrives, and it is never reset. Later media transfers are
     * therefore timed from the latest info event.
     */
    private var transStartTime = 0L

    /**
     * Needs the info JSONObject plus the trailing Ack. A null args throws at the size check, and a
     * missing key throws from getString or getInt before the ack.
     */
    private fun handleInfoTransmit(args: Array<out Any>?) {
        LogWrapper.debug(TAG, "infoTransmitListener: args length: ${args?.size}")
        if (args?.size!! > 1) {
            val data = args[0] as JSONObject
            transStartTime = System.currentTimeMillis()

            val projectName = data.getString("projectName")
            val fileCount = data.getInt("fileCount")
            downloadTotalSize = data.getInt("totalSize")
            isFakeSpeed = true

            // Multi-file projects start a named progress; a single file leaves progress idle.
            if (fileCount > 1) {
                notifyDownload(StartEvent(projectName))
            } else {
                notifyDownload(IdleEvent)
            }
            LogWrapper.debug(TAG, "infoTransmitListener: args projectName: $data");
            ackCall(args)
        }
    }

    /**
     * Launched because emitting to the flow suspends and callers are plain listener callbacks.
     */
    private fun notifyDownload(event: ProgressEvent) {
        viewModelScope.launch {
            _progress.emit(event)
        }
    }

    private fun handleHeTransmit(args: Array<out Any>?) {
        LogWrapper.debug(TAG, "heTransmitListener: args length: ${args?.size}")
        // Cleared even when the payload is too short to process.
        isSection = false
        if (args?.size!! > 1) {
            val hapticJson = args[0] as String
            // ResetEvent is launched before EffectEvent, so the old effect is dropped before the
            // new one is applied.
            emit(ResetEvent)
            emit(EffectEvent(hapticJson))
            saveHapticEffect(hapticJson)
            LogWrapper.debug(TAG, "heTransmitListener: args saveHapticEffect");
            ackCall(args);
        }
    }

    /**
     * Expects a type code, the audio bytes and the Ack. A code outside 1–4 or a non-ByteArray
     * payload returns without acknowledging. For example, code 2 writes a ".mp3" file.
     */
    private fun handleAudioTransmit(args: Array<out Any>?) {
        LogWrapper.debug(TAG, "audioTransmitListener: start transmit audio, ${args?.size}")
        if (args?.size!! > 2) {
            val type = args[0] as? Int
            val ext = when (type) {
                1 -> ".wav"
                2 -> ".mp3"
                3 -> ".ogg"
                4 -> ".m4a"
                else -> return
            }
            val audioData = args[1] as? ByteArray
            if (audioData != null) {
                val file = createMediaFile(ext)
                FileOutputStream(file).use { output ->
                    output.write(audioData)
                    output.flush()
                }
                LogWrapper.debug(TAG, "audioTransmitListener: audio file created, size: ${audioData.size}")
                // Runs before MediaEvent and the ack, so the measured speed covers the full
                // receive-and-write time.
                endFakeProgress(audioData.size)

                emit(MediaEvent(file))
                ackCall(args)
            }
        }
    }

    /**
     * Expects the video bytes followed by the Ack, and always writes an .mp4 file.
     */
    private fun handleVideoTransmit(args: Array<out Any>?) {
        LogWrapper.debug(TAG, "videoTransmitListener: start transmit video, ${args?.size}")

        if (args?.size!! > 1) {
            val videoData = args[0] as? ByteArray
            if (videoData != null) {
                val file = createMediaFile(".mp4")
                FileOutputStream(file).use { output ->
                    output.write(videoData)
                    output.flush()
                }
                LogWrapper.debug(TAG, "videoTransmitListener: video file created, size: ${videoData.size}")
                endFakeProgress(videoData.size)

                emit(MediaEvent(file))
                ackCall(args)
            }
        }
    }

    // averages the stored speed with the one measured for this transfer
    private fun endFakeProgress(fileSize: Int) {
        // Skipped until project info has set transStartTime. For example, 500000 bytes in 2000 ms
        // gives 500000 / 20.0 = 25000. Averaged with a stored 15000, that yields 20000, which is
        // both saved and used. An elapsed time of 0 gives Infinity, which toInt() turns into
        // Int.MAX_VALUE.
        if (transStartTime > 0) {
            viewModelScope.launch {
                val oldSpeed = PreferencesUtil.getFakeDownloadSpeed(PreferencesUtil.getStore().data).first()
                // Measured after the preference read completes, so the wait for that read is
                // counted as transfer time.
                val time = System.currentTimeMillis() - transStartTime
                val currentSpeed = fileSize / (time / 100.0)
                var speed = currentSpeed + oldSpeed
                speed /= 2;

                LogWrapper.debug(
                    TAG,
                    "endFakeProgress oldSpeed $oldSpeed speed $speed "
                );
                downloadSpeed = speed.toInt()
                PreferencesUtil.setFakeDownloadSpeed(downloadSpeed)

                _progress.emit(CompleteEvent)
            }
        }
    }


    /**
     * Emits the same ConnectEvent as a successful register, using the first argument as the
     * String.
     */
    private fun handleConfirm(args: Array<out Any>?) {
        if (args?.isNotEmpty() == true) {
            emit(ConnectEvent(args[0] as String))
        }
    }


    /**
     * With 3 or 4 args, it plays effectId with loopCount and acks through the last element. With 5
     * or more, args[2] and args[3] also set a section time and motor bitmap, and a ClearEvent
     * comes first. A failed cast is caught and logged before the ack is sent, so the server gets
     * no acknowledgement.
     */
    private fun handlePlay(args: Array<out Any>?) {
        if (args?.size!! > 2) {
            try {
                LogWrapper.debug(
                    TAG, "playListener args: ${args?.size}, ${args[0]}, ${args[1]}"
                );
                val effectId = args[0] as String
                val loopCount = (args[1] as Number).toLong()

                if (args?.size!! > 4) {
                    LogWrapper.debug(TAG, "playListener args:, ${args[2]}, ${args[3]}");

                    val timestamp = (args[2] as Number).toInt()
                    val motorBitmap = (args[3] as Number).toInt()

                    saveProjectSectionTime(timestamp, motorBitmap)
                    emit(ClearEvent)
                }
                // Saved before the ack and PlayEvent, so the stored length is in place when
                // playback starts.
                saveProjectLength(loopCount);
                ackCall(args)
                emit(PlayEvent(effectId, loopCount))

            } catch (t: Throwable) {
                LogWrapper.error(TAG, "something wrong ${t.message}", t)
            }
        }
    }

    /**
     * Has no size check and expects at least the Ack argument. A null args throws here.
     */
    private fun handleStop(args: Array<out Any>?) {
        ackCall(args!!);
        emit(ResetEvent)
    }

    /**
     * Launches a coroutine because connection.emit suspends, which lets any listener callback
     * report events.
     */
    private fun emit(event: ConnectionEvent) {
        viewModelScope.launch {
            connection.emit(event)
        }
    }
}

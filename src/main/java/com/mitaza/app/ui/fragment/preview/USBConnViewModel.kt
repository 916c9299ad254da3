/*
 * Runs a TCP server on the loopback interface that takes one client at a time and turns its
 * little-endian binary frames into connection, playback, effect and media events. A background
 * thread started from init accepts sockets and hands each one to a SocketTask on a single-thread
 * executor, closing any earlier task first. Each task sends a handshake and then loops: it reads
 * an 8-byte header of marker and command, then that command's fixed fields and payload. It passes
 * a string, usually a small JSON object, to notifyState. notifyState runs in viewModelScope,
 * parses that string and emits to the flows inherited from ConnectionViewModel, while
 * notifyDownload and notifyError report progress and failures.
 */
package com.mitaza.app.ui.fragment.preview

import android.os.Build
import androidx.lifecycle.viewModelScope
import app.log.LogWrapper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mitaza.app.R
import com.mitaza.app.core.AppUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.LinkedList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.launch

/**
 * The client connects to this side, so the server's life is tied to construction of the view model
 * and to disconnect.
 */
class USBConnViewModel : ConnectionViewModel() {

    /**
     * Command codes carried in the second int of each frame header; notifyState reuses the same
     * codes to choose the event, with 0 standing for disconnected.
     */
    companion object {
        private const val CMD_CONNECTION = 1
        private const val CMD_PROGRESS = 4

        private const val CMD_PLAY = 0x10 //16
        private const val CMD_STOP = 0x11 //17
        private const val CMD_PAUSE = 0x12
        private const val CMD_RESUME = 0x13
        private const val CMD_SEEK = 0x14
        private const val CMD_PREBAKE = 0x15 //21
        private const val CMD_PLAY_SECTION = 0x16

        private const val CMD_CONTENT_HE = 0x20  //32
        private const val CMD_AUDIO = 0x21  //33
        private const val CMD_VIDEO = 0x22  //34

        private const val CMD_UPDATE_LOOP_PARAMETER = 0x30  //48
        private const val CMD_GAIN = 0x31

        /**
         * Four-byte little-endian encoding of the frame marker; it opens the handshake sent to the
         * client, and handleClient compares the first int of every incoming header against the
         * same value.
         */
        private val head =
            ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0x12345678).array()
        /**
         * Second handshake field, the int 2 in little-endian order, written right after the
         * marker.
         */
        private val host = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(2)
            .array()
        private val progress = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(3)
            .array()

        /**
         * Builds a new Gson per call and parses the text into a tree; malformed input makes Gson
         * throw inside the coroutine launched by notifyState.
         */
        private fun parseJson(str: String): JsonObject {
            val gson = Gson()
            return gson.fromJson(str, JsonObject::class.java)
        }
    }

    /**
     * Written by the socket task thread from each HE command header and read only through the
     * getters; amplitude stays 255 until the first HE command arrives.
     */
    private var _amplitude: Int = 255
    val amplitude: Int
        get() = _amplitude

    /**
     * Bytes of the current media payload written so far; reset to 0 at the start of each audio or
     * video transfer and divided by downloadTotalSize to get the percentage.
     */
    private var _downloadCurrentSize: Int = 0
    val downloadCurrentSize: Int
        get() = _downloadCurrentSize

    private var _interval: Int = 0
    val loopInterval: Int
        get() = _interval

    private var _frequency: Int = 0
    val frequency: Int
        get() = _frequency

    private var _loop: Int = 0
    val loop: Int
        get() = _loop

    /**
     * Incoming clients reach the server thread instead, so there is no outgoing connection to
     * open.
     */
    override fun connect(url: String?) {
        // not need to implement
    }

    /**
     * Closing the server socket makes the blocked accept in the server thread throw, ending its
     * loop. shutdown refuses new tasks but lets a running one continue. If any step here throws,
     * the rest of the try is skipped, but the task cleanup below still runs.
     */
    override fun disconnect() {
        try {
            server?.close()
            server = null
            thread.interrupt()
            executor.shutdown()
        } catch (e: Exception) {
            LogWrapper.Logger.error(TAG, "server thread close: ", e)
        }

        // Done under the tasks lock so the server thread cannot add a task midway. Closing each
        // socket makes a read blocked in that task throw, which ends its loop.
        synchronized(tasks) {
            for (task in tasks) {
                task.running = false
                task.socket.close()
            }
            tasks.clear()
        }
    }

    private fun notifyError(msg: String) {
        // The shutdown check runs when the coroutine executes, not when notifyError is called, so
        // an error raised while disconnect is tearing things down is dropped once the executor
        // reports shutdown.
        viewModelScope.launch {
            // skip once the server or the executor has been shut down
            if (server?.isClosed == true || executor.isTerminated || executor.isShutdown) {
                return@launch
            }

            event.emit(msg)
            connection.emit(ConnectionEvent.DisconnectEvent)
        }
    }

    /**
     * Forwards download state to the progress flow; each call launches its own coroutine.
     */
    private fun notifyDownload(progress: ProgressEvent) {
        viewModelScope.launch {
            _progress.emit(progress)
        }
    }

    /**
     * Maps a command code and its text to events; state 0 is the code used when a client loop
     * ends. The structured messages are JSON built by SocketTask, so the keys read here must match
     * the ones written there.
     */
    private fun notifyState(state: Int, msg: String? = null) {
        viewModelScope.launch {
            when (state) {
                0 -> {
                    // disconnected
                    if (!msg.isNullOrEmpty()) {
                        connection.emit(ConnectionEvent.DisconnectEvent)
                        event.emit(msg)
                    }
                }

                CMD_CONNECTION -> {
                    if (!msg.isNullOrEmpty()) {
                        connection.emit(ConnectionEvent.ConnectEvent(msg))
                        event.emit(msg)
                    }
                }

                CMD_PROGRESS -> {
                    if (!msg.isNullOrEmpty()) {
                        event.emit(msg)
                    }
                }

                // The duration is saved before PlayEvent is emitted; for example, name a with
                // duration 1234 saves 1234 and emits PlayEvent(a, 1234).
                CMD_PLAY -> {
//        {
//          name:"xxx",
//          duration:1234
//        }
                    msg?.let {
                        val json = parseJson(it)
                        val name = json["name"].asString
                        val duration = json["duration"].asLong
                        saveProjectLength(duration)
                        connection.emit(ConnectionEvent.PlayEvent(name, duration))
                        event.emit(msg)
                    }
                }

                // Stop carries no message, so fixed text is emitted alongside ResetEvent.
                CMD_STOP -> {
                    connection.emit(ConnectionEvent.ResetEvent)
                    event.emit("Stop playing effect.")
                }

                CMD_PREBAKE -> {
                    msg?.let {
                        val json = parseJson(it)
                        val id = json["id"].asInt
                        val amp = json["amp"].asInt
                        // Only ids from 10001 to 10050 inclusive produce a PrebakeEvent; any other
                        // id, such as 10051, emits nothing at all.
                        if (id in 10001..10050) {
                            connection.emit(ConnectionEvent.PrebakeEvent(id, amp))
                            event.emit(msg)
                        }
                    }
                }

                // Saves the section bounds and then emits ClearEvent, not a play event.
                CMD_PLAY_SECTION -> {
//                                   [startTime, endTime]
                    msg?.let {
                        val json = parseJson(it)
                        val startTime = json["startTime"].asInt
                        val endTime = json["endTime"].asInt
                        saveProjectSectionTime(startTime, endTime)
                        connection.emit(ConnectionEvent.ClearEvent)
                        event.emit(msg)
                    }
                }

                // msg must be non-null here; SocketTask always passes the decoded HE text.
                // isSection is reset to false for each new HE effect.
                CMD_CONTENT_HE -> {
                    saveHapticEffect(msg!!)
                    isSection = false
                    connection.emit(ConnectionEvent.EffectEvent(msg!!))
                    event.emit("He content received.")
                }

                // The message is the path of the file written by SocketTask; without one, only the
                // fallback text is emitted.
                CMD_AUDIO, CMD_VIDEO -> {
                    msg?.let {
                        connection.emit(ConnectionEvent.MediaEvent(File(msg)))
                    }
                    event.emit(msg ?: "Media received.")
                }

                // These values go only into UpdateLoopEvent; the _amplitude, _frequency and
                // _interval fields are changed only by HE commands.
                CMD_UPDATE_LOOP_PARAMETER -> {
//                   Int amplitude,Int frequency,Int interval
                    msg?.let {
                        val json = parseJson(it)
                        val amplitude = json["amplitude"].asInt
                        val frequency = json["freq"].asInt
                        val interval = json["interval"].asInt
                        connection.emit(
                            ConnectionEvent.UpdateLoopEvent(
                                amplitude, frequency, interval
                            )
                        )
                        event.emit(msg)
                    }
                }

                // A single int; for example, gain 80 emits SetGainEvent(80).
                CMD_GAIN -> {
//                   Int gain
                    msg?.let {
                        val gain = parseJson(it)["gain"].asInt
                        connection.emit(ConnectionEvent.SetGainEvent(gain))
                        event.emit(msg)
                    }
                }

                // Pause and resume emit nothing, and codes with no branch here, such as CMD_SEEK,
                // are ignored silently.
                CMD_PAUSE, CMD_RESUME -> {
                    // do nothing
                }
            }
        }
    }

    /**
     * Single worker thread, so only one SocketTask runs at a time; a new client's task waits until
     * the previous task returns.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private var server: ServerSocket? = null
    /**
     * Registered tasks; every access is synchronized on the list because both the server thread
     * and disconnect change it.
     */
    private val tasks = LinkedList<SocketTask>()
    /**
     * Accept loop run on its own thread; it returns at once if a server socket already exists, so
     * the port is bound only once.
     */
    private val serverThread: Runnable = object : Runnable {
        override fun run() {
            try {
                if (server != null) {
                    return
                }

                // Binds port 13000 on the loopback address with a backlog of 50, so only
                // connections from the same device are accepted; a bind failure, such as the port
                // already in use, goes to the catch below.
                val socket = server ?: ServerSocket(13000, 50, InetAddress.getLoopbackAddress())
                if (server == null) {
                    server = socket
                }

                // accept blocks until a client arrives; closing the socket from disconnect makes
                // it throw, leaving through the catch.
                while (!socket.isClosed) {
                    LogWrapper.Logger.debug(TAG, "server thread: server prepared...")
                    // wait
                    val client = socket.accept()
                    // new client
                    LogWrapper.Logger.debug(TAG, "server thread: new client$client")
                    // Keeps at most one task: the first existing task is stopped and its socket
                    // closed, so its blocked read throws and the executor can start the new
                    // client's task.
                    synchronized(tasks) {
                        val task = tasks.peekFirst()
                        if (task != null) {
                            LogWrapper.Logger.debug(TAG, "server thread: found existing task, remove it first")
                            task.running = false
                            task.socket.close()
                            tasks.remove(task)
                        }
                        val t = SocketTask(client)
                        tasks.add(t)
                        executor.execute(t)
                    }
                }
            } catch (e: Exception) {
                LogWrapper.Logger.error(TAG, "server thread: ", e)
                // Both bind failures and the accept failure caused by closing the server end up
                // here.
                notifyError(e.message ?: "Server exception happened")
            }
        }
    }
    private var thread: Thread = Thread(serverThread)

    /**
     * The server starts listening as soon as the view model is built; the properties it uses are
     * declared above this block, so they are initialized before the thread starts.
     */
    init {
        thread.start()
    }

    /**
     * Handles one client connection; running is set when the executor starts it and is cleared by
     * the task itself, the server thread or disconnect to end the read loop.
     */
    inner class SocketTask(val socket: Socket) : Runnable {
        val tag = "SocketTask"
        var running: Boolean = false
        fun handleClient() {
            val oStream = socket.getOutputStream()
            val iStream = socket.getInputStream()
            // buf holds payload chunks of up to 1 MiB, buf2 holds header and fixed-field bytes,
            // and buf3 collects the HE text.
            val buf = ByteArray(1024 * 1024)
            val buf2 = ByteArray(32)
            val buf3 = StringBuffer()
            var iLen: Int
            var str: String? = null
            var oStream2: FileOutputStream? = null
            var audioLen = 0
            try {
                // Handshake layout: marker, the int 2, the byte length of this description, then
                // the description bytes.
                val msg = AppUtils.getDeviceName() + " Android:" + Build.VERSION.RELEASE + "-App:2.3.14"
                val bos = ByteArrayOutputStream(12 + msg.length)
                bos.write(head, 0, head.size)
                bos.write(host, 0, host.size)
                // The length comes from the encoded bytes rather than msg.length, so a non-ASCII
                // device name still gets the correct byte count.
                val slen =
                    ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(msg.toByteArray().size)
                        .array()
                bos.write(slen, 0, slen.size)
                val bsss = msg.toByteArray()
                bos.write(bsss, 0, bsss.size)
                bos.writeTo(oStream)
                bos.flush()

                while (running) {
                    if (socket.isClosed || !socket.isConnected) {
                        break
                    }

                    // buf2.size / 4 is 8 bytes: marker, then command code.
                    var len = iStream.read(buf2, 0, buf2.size / 4)
                    if (len == -1) {
                        break
                    }
                    val head = ByteBuffer.wrap(buf2, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int
                    val cmd = ByteBuffer.wrap(buf2, 4, 4).order(ByteOrder.LITTLE_ENDIAN).int
                    if (head != 0x12345678) {
                        // invalid head, we should wait for a new one
                        continue
                    }
                    when (cmd) {
                        CMD_CONTENT_HE -> {
                            //now receive HE
                            //int:length;
                            //Int amplitude
                            //Int loop
                            //Int interval
                            //Int frequency
                            //
                            //content,char[]

                            len = iStream.read(buf2, 0, buf2.size / 4 * 3)
                            if (len == -1) {
                                break
                            }

                            // Decoded from the 24 bytes just read (buf2.size / 4 * 3); the first
                            // int is the byte count of the HE text that follows.
                            len = ByteBuffer.wrap(buf2, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int
                            _amplitude = ByteBuffer.wrap(buf2, 4, 4).order(ByteOrder.LITTLE_ENDIAN).int
                            _loop = ByteBuffer.wrap(buf2, 8, 4).order(ByteOrder.LITTLE_ENDIAN).int
                            _interval = ByteBuffer.wrap(buf2, 12, 4).order(ByteOrder.LITTLE_ENDIAN).int
                            _frequency = ByteBuffer.wrap(buf2, 16, 4).order(ByteOrder.LITTLE_ENDIAN).int
                            LogWrapper.Logger.debug(
                                tag,
                                "onReceive: length: $len, amplitude: $_amplitude, loop: $_loop, interval: $_interval,frequency: $_frequency"
                            )
                            // Clearing buf3 keeps text from an earlier HE command from being
                            // carried over.
                            buf3.delete(0, buf3.length)
                            val raw = ByteArrayOutputStream()
                            // Reads the payload in chunks of at most buf.size. For example,
                            // 2,500,000 bytes take reads of up to 1,048,576, 1,048,576 and 402,848
                            // bytes, or more reads if the stream returns less each time. End of
                            // stream stops early with what has arrived so far.
                            while (len > 0) {
                                iLen = if (len > buf.size) {
                                    iStream.read(buf, 0, buf.size)
                                } else {
                                    iStream.read(buf, 0, len)
                                }
                                if (iLen == -1) {
                                    break
                                }
                                raw.write(buf, 0, iLen)
                                len -= iLen
                                LogWrapper.Logger.debug(
                                    tag,
                                    "onReceive: read length: $iLen, received length: ${raw.size()}, remained length: $len"
                                )
                            }
                            // Bytes are decoded only after the whole payload has arrived, so a
                            // multi-byte character split across chunks stays intact; the platform
                            // default charset is used.
                            buf3.append(String(raw.toByteArray()))
                            notifyDownload(ProgressEvent.IdleEvent)
                            str = buf3.toString()
                            // len now holds the character count, which differs from the byte count
                            // logged below when the text is not ASCII.
                            len = str.length
                            val bs = str.toByteArray()
                            LogWrapper.Logger.debug(tag, "onReceive:str length: $len, str byte length: ${bs.size}")
                            notifyState(cmd, str)
                        }

                        CMD_PLAY_SECTION -> {
                            // Start time, then end time. wrap(buf2, 4, 8) sets the position to 4,
                            // so .int reads bytes 4 to 7.
                            len = iStream.read(buf2, 0, buf2.size / 4)
                            if (len == -1) {
                                break
                            }
                            val startPos = ByteBuffer.wrap(buf2, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int
                            val endPos = ByteBuffer.wrap(buf2, 4, 8).order(ByteOrder.LITTLE_ENDIAN).int

                            LogWrapper.Logger.debug(tag, "onReceive playback_section cmd: $startPos, $endPos")
                            // This JSON is what notifyState parses for this code.
                            val result = "{\"startTime\":$startPos, \"endTime\": $endPos}"
                            notifyState(cmd, result)
                        }

                        CMD_PREBAKE -> {
                            // Effect id, then amplitude; notifyState drops ids outside its
                            // accepted range.
                            len = iStream.read(buf2, 0, buf2.size / 4)
                            if (len == -1) {
                                break
                            }
                            val effectID = ByteBuffer.wrap(buf2, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int
                            val amp = ByteBuffer.wrap(buf2, 4, 8).order(ByteOrder.LITTLE_ENDIAN).int

                            LogWrapper.Logger.debug(tag, "onReceive Prebake:$len, $effectID, amp: $amp")
                            val result = "{\"id\":$effectID, \"amp\": $amp}"
                            notifyState(cmd, result)
                        }

                        CMD_UPDATE_LOOP_PARAMETER -> {
                            // buf2.size / 8 * 3 is 12 bytes: amplitude, frequency and interval.
                            len = iStream.read(buf2, 0, buf2.size / 8 * 3)
                            if (len == -1) {
                                break
                            }

                            val ampl = ByteBuffer.wrap(buf2, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int
                            val freq = ByteBuffer.wrap(buf2, 4, 8).order(ByteOrder.LITTLE_ENDIAN).int
                            val intv = ByteBuffer.wrap(buf2, 8, 12).order(ByteOrder.LITTLE_ENDIAN).int

                            LogWrapper.Logger.debug(tag, "onReceive update_parameter intensity, int freq, int interval: $cmd")

                            val retData = "{\"amplitude\":$ampl,\"freq\":$freq,\"interval\":$intv}"
                            notifyState(cmd, retData)
                        }

                        CMD_PLAY -> {
                            // Byte length of the name, then duration; the name bytes follow.
                            len = iStream.read(buf2, 0, buf2.size / 4)
                            if (len == -1) {
                                break
                            }

                            val l1 = ByteBuffer.wrap(buf2, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int
                            val p = ByteBuffer.wrap(buf2, 4, 8).order(ByteOrder.LITTLE_ENDIAN).int
                            LogWrapper.Logger.debug(tag, "onReceive play cmd: $l1, $p")
                            if (l1 > 0) {
                                // The name is read with one call, capped at buf.size; a length of
                                // 0 or less reads nothing and emits nothing.
                                iLen = iStream.read(buf, 0, if (l1 > buf.size) buf.size else l1)
                                if (iLen != -1) {
                                    val result = String(buf, 0, iLen)
                                    LogWrapper.Logger.debug(tag, "onReceive play cmd, name: $result, duration: $p")
                                    // JsonObject escapes quotes and other special characters in
                                    // the name, which the string templates used for numeric
                                    // commands do not need.
                                    val retData = JsonObject().apply {
                                        addProperty("name", result)
                                        addProperty("duration", p)
                                    }.toString()
                                    // Play marks the download as complete before the play event is
                                    // sent.
                                    notifyDownload(ProgressEvent.CompleteEvent)
                                    notifyState(cmd, retData)
                                }
                            }
                        }

                        CMD_SEEK -> {
                            // do nothing
                        }

                        CMD_PAUSE -> {
                            // not implement
                        }

                        CMD_STOP -> {
                            LogWrapper.Logger.debug(tag, "onReceive cmd stop")
                            notifyState(cmd)
                        }

                        CMD_RESUME -> {
                            // not implement
                        }

                        CMD_CONNECTION -> {
                            // buf2.size / 8 is 4 bytes: the length of the text that follows. A
                            // length of 0 or less reads nothing and emits nothing.
                            len = iStream.read(buf2, 0, buf2.size / 8)
                            if (len == -1) {
                                break
                            }
                            len = ByteBuffer.wrap(buf2, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int
                            if (len > 0) {
                                iLen = iStream.read(buf, 0, if (len > buf.size) buf.size else len)
                                if (iLen != -1) {
                                    str = String(buf, 0, iLen)
                                    LogWrapper.Logger.debug(
                                        tag,
                                        "onReceive cmd: connected: content length: $len, read length: $iLen, received length: ${str.length}, received result: $str"
                                    )
                                    notifyState(cmd, str)
                                }
                            }
                        }

                        CMD_PROGRESS -> {
                            // The progress int is read into buf, not buf2, and is forwarded only
                            // as text.
                            len = iStream.read(buf, 0, 4)
                            if (len == -1) {
                                break
                            }
                            val total = ByteBuffer.wrap(buf, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int

                            notifyState(cmd, "current progress: $total")
                        }

                        CMD_GAIN -> {
                            // buf2.size / 8 is 4 bytes: one int.
                            len = iStream.read(buf2, 0, buf2.size / 8)
                            if (len == -1) {
                                break
                            }
                            val gain = ByteBuffer.wrap(buf2, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int

                            LogWrapper.Logger.debug(tag, "onReceive setGain Gain: $gain")

                            val retData = "{\"gain\":$gain}"
                            notifyState(cmd, retData)
                        }

                        CMD_AUDIO, CMD_VIDEO -> {
                            LogWrapper.Logger.debug(tag, "onReceive CMD_AUDIO")

                            len = iStream.read(buf2, 0, buf2.size / 4)
                            if (len == -1) {
                                break
                            }

                            // Payload byte count, then a type code that selects the file
                            // extension; any other code ends this command, and the loop reads the
                            // next header.
                            audioLen = ByteBuffer.wrap(buf2, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int

                            val fileExt: String = when (ByteBuffer.wrap(buf2, 4, 8).order(ByteOrder.LITTLE_ENDIAN).int) {
                                0 -> ".mp4"
                                1 -> ".wav"
                                2 -> ".mp3"
                                3 -> ".ogg"
                                else -> continue
                            }

                            // Progress is reset for this transfer before any byte is read:
                            // StartEvent is sent first, then one DownloadingEvent per chunk.
                            _downloadCurrentSize = 0
                            downloadTotalSize = audioLen
                            isFakeSpeed = false
                            notifyDownload(ProgressEvent.StartEvent(""))
                            // The payload is written to this file, and its path goes to
                            // notifyState once writing is done.
                            val tempFile = createMediaFile(fileExt)
                            oStream2 = FileOutputStream(tempFile)
                            len = audioLen

                            LogWrapper.Logger.debug(tag, "onReceive media data length: $len")

                            while (len > 0) {
                                iLen = if (len > buf.size) {
                                    iStream.read(buf, 0, buf.size)
                                } else {
                                    iStream.read(buf, 0, len)
                                }
                                if (iLen == -1) {
                                    break
                                }
                                oStream2.write(buf, 0, iLen)
                                len -= iLen

                                _downloadCurrentSize += iLen
                                // The product is taken as Long because, for example, 30,000,000
                                // bytes times 100 exceeds Int.MAX_VALUE. For instance, 262,144 of
                                // 1,048,576 bytes gives 25. A payload length of 0 or less skips
                                // the loop, so no division by zero happens here.
                                val percent = _downloadCurrentSize * 100L / downloadTotalSize
                                notifyDownload(ProgressEvent.DownloadingEvent(percent.toInt()))
                            }

                            oStream2.flush()
                            oStream2.close()
                            LogWrapper.Logger.debug(tag, "onReceive media data: $fileExt")
                            notifyState(cmd, tempFile.path)
                        }
                    }
                }
                // Reached when running is cleared, the socket is closed, or a read hits end of
                // stream; the disconnect message is sent only on this path.
                running = false
                LogWrapper.Logger.debug(tag, "onReceive cmd disconnected")
                notifyState(0, AppUtils.getString(R.string.cmd_disconnected))
            } catch (e: Exception) {
                // Any exception, including the one thrown when another thread closes this socket,
                // reports an error instead of the disconnect message.
                LogWrapper.Logger.error(tag, "onReceive stream exception: ", e)
                running = false
                notifyError(e.message ?: "Client exception happened")
            } finally {
                // Closes the media stream, both socket streams and the socket, whichever path
                // ended the loop.
                try {
                    oStream2?.close()
                    running = false
                    iStream.close()
                    oStream.close()
                    socket.close()
                } catch (e2: Exception) {
                    LogWrapper.Logger.error(tag, "Close stream exception: ", e2)
                    notifyError(e2.message ?: "Close stream exception happened.")
                }
            }
        }

        /**
         * Runs on the executor thread; running must be true before handleClient, or its read loop
         * would exit right after the handshake.
         */
        override fun run() {
            running = true
            this.handleClient()
        }
    }
}

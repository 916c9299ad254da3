/*
 * Plays a video together with haptic patterns, choosing the mode per source: a sidecar .xml that
 * parses to a non-"2.0" entity drives patterns from its node list, and anything else is handed to
 * DefaultMediaDelegate. In node mode the media player runs, and syncRunnable, on a private handler
 * thread, starts each pattern file as the playhead reaches its node. setDataSource must run first,
 * because start, pause and seekToPosition branch on the entity it stores. start and seekToPosition
 * post the runnable, which reposts itself, and pause and seek remove it; lastNodeId and the mute
 * flag are shared by these calls and the runnable.
 */
package app.haptic

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import app.log.LogWrapper
import com.mitaza.app.entity.he.HapticVideoEntity
import com.mitaza.app.utils.HapticVideoParser
import com.mitaza.app.utils.StoragePaths
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.charset.StandardCharsets
import kotlin.math.abs
import org.xmlpull.v1.XmlPullParserException

class ExpandMediaDelegate(context: Context, vmId: Int) : DefaultMediaDelegate(context, vmId) {

    /**
     * Null before setDataSource or after a failed parse; version "2.0" selects the superclass
     * path.
     */
    private var videoEntity: HapticVideoEntity? = null
    /**
     * Kept so that a source set later is muted too, and so that patterns started by the runnable
     * get intensity 0.
     */
    private var muted: Boolean = false

    /**
     * Id of the last node handled by the runnable; -1 means none, so a node is not started twice
     * across the 3 ms polls.
     */
    private var lastNodeId = -1

    private val syncRunnable = object : Runnable {
        // Nonzero once the coarse wait at position 0 has been computed, so later passes at
        // position 0 poll every 5 ms; reset when the node list runs out.
        var count : Int = 0
        override fun run() {
            // Also ends the repost chain while the media is paused or not yet started.
            if (!mediaPlayer!!.isPlaying) return

            videoEntity?.let {
                // 2.0 haptics are driven by the haptic player alone, so it is only started.
                if (it.version == "2.0") {
                    LogWrapper.debug("ExpandMediaDelegate", "run: play 2.0")
                    hapticPlayer!!.start()
                    return
                }
                val currentPos = mediaPlayer!!.currentPosition
                var videoNode = it.getNextNodeEvent(currentPos) ?: return
                val beginTime = videoNode.begin
                var delay: Long
                var tempDelay: Long
                if (currentPos > 0) {
                    delay = beginTime - currentPos
                    tempDelay = -1L
                } else if (beginTime > 30) {
                    tempDelay = 5L
                    if (count == 0) {
                        count++
                        while ((beginTime - tempDelay) > 30) {
                            tempDelay += 5
                        }
                    }
                    delay = 0L
                } else {
                    delay = 0L
                    tempDelay = -1L
                }
                // -1: play the nodes starting within 30 ms now; otherwise check again after tempDelay ms
                if (tempDelay == -1L) {
                    var isSkip = true
                    // Handles each node within 30 ms of the playhead in turn, e.g. position 1000
                    // and begin 1020 give delay 20 and start it, while a next node at 1500 gives
                    // about 480 and ends the loop.
                    while (true) {
                        if (abs(delay) > 30 || lastNodeId == videoNode.id) {
                            isSkip = false
                            break
                        }
                        // Only pattern nodes produce haptics; other types just advance lastNodeId.
                        if (videoNode.type == "pattern") {
                            // Speed is saved before stop and restored after start, so the new
                            // pattern keeps the current rate.
                            val currSpeed = hapticPlayer!!.getSpeed()
                            if (hapticPlayer!!.isPlaying)
                                hapticPlayer!!.stop()
                            val file = File(it.dir + videoNode.name)
                            isHasEffect = true
                            // When muted, the pattern is still prepared and started, at intensity
                            // 0.
                            val intensity = if (muted) 0 else StoragePaths.maxNameLength
                            prepareHapticFile(file, 0, intensity, 0, false)
                            hapticPlayer!!.start()
                            hapticPlayer!!.setSpeed(currSpeed)
                        }
                        lastNodeId = videoNode.id
                        // The next node is looked up from this node's end, not from the playhead.
                        val nextNode = videoEntity?.getNextNodeEvent(videoNode.end.toInt())
                        if (nextNode == null) {
                            // List exhausted: lastNodeId is reset and polling stops.
                            lastNodeId = -1
                            break
                        }
                        videoNode = nextNode
                        delay = videoNode.begin - mediaPlayer!!.currentPosition
                    }
                    if (isSkip) {
                        count = 0
                        return
                    }
                    // Poll again soon to catch the next node inside its 30 ms window.
                    mHandler.postDelayed(this, 3)
                    return
                }
                LogWrapper.debug(
                    "ExpandMediaDelegate",
                    "playWithNode: Delay: $tempDelay, Curr: $currentPos, Begin: $beginTime, Time: ${System.currentTimeMillis()}"
                )
                mHandler.postDelayed(this, tempDelay)
            }
        }
    }

    init {
        val thread = HandlerThread("ExpandMediaDelegate")
        thread.start()
        // mHandler runs the sync runnable and the stop that pause posts, off the caller's thread.
        mHandler = Handler(thread.looper)
    }

    override fun setDataSource(
        uri: Any?,
        context: Any?,
        index: Int,
        startTime: Int,
        nameLength: Int,
        flags: Boolean
    ) {
        if (uri is String) {
            // The node list is read from a same-named .xml beside the video.
            val xmlFile = File(uri.replace(".mp4", ".xml"))
            videoEntity = if (xmlFile.exists()) {
                var stream: FileInputStream? = null
                try {
                    stream = FileInputStream(xmlFile)
                    HapticVideoParser.xmlParser.setInput(stream, StandardCharsets.UTF_8.name())
                    val entity = HapticVideoParser.parseHapticVideo()
                    // dir ends with a separator so node names can be appended directly.
                    val dir = if (xmlFile.parent == null) File.separator else xmlFile.parent + File.separator
                    entity.dir = dir
                    entity
                } catch (e: Exception) {
                    LogWrapper.error("HapticXMLParser", "readFromXML: ", e)
                    when (e) {
                        is IOException, is XmlPullParserException, is FileNotFoundException -> {}
                    }
                    null
                } finally {
                    try {
                        stream?.close()
                    } catch (e: Exception) {
                        LogWrapper.error("HapticXMLParser", "readXML: ", e)
                    }
                }
            } else {
                // Without a sidecar, the source is treated as 2.0 and handed to the superclass.
                HapticVideoEntity().apply { version = "2.0" }
            }
            // A null entity from a failed parse also takes this branch, and the runnable then does
            // nothing.
            if (videoEntity?.version != "2.0") {
                LogWrapper.debug("ExpandMediaDelegate", "checkVersion v1")
                isHasMedia = true
                isMp4 = uri.endsWith(".mp4")
                prepareMediaPath(uri)
            } else {
                LogWrapper.debug("ExpandMediaDelegate", "checkVersion v2")
                super.setDataSource(uri, context, index, startTime, nameLength, flags)
            }
            // Reapplies a mute set earlier, on channel 0.
            if (muted) {
                LogWrapper.debug("ExpandMediaDelegate", "setHapticMute")
                super.setHapticMute(0, muted)
            }
        }
    }

    override fun setHapticMute(ch: Int, mute: Boolean) {
        muted = mute
        super.setHapticMute(ch, mute)
    }

    override fun pause() {
        LogWrapper.debug("ExpandMediaDelegate", "pause")
        if (videoEntity?.version == "2.0") {
            super.pause()
            return
        }
        if (mediaPlayer!!.isPlaying) {
            mediaPlayer!!.pause()
        }
        // Pending passes are removed before the current pattern is stopped.
        mHandler.removeCallbacks(syncRunnable, null)
        if (hapticPlayer!!.isPlaying) {
            hapticPlayer!!.stop()
        }
        // A pass already running on the handler thread may start a pattern after the stop above.
        mHandler.post { if (hapticPlayer!!.isPlaying) hapticPlayer!!.stop() }
    }

    override fun seekToPosition(position: Int) {
        try {
            if (videoEntity?.version == "2.0") {
                super.seekToPosition(position)
                return
            }
            mHandler.removeCallbacks(syncRunnable, null)
            // Cleared so a node at the new position is not skipped as already handled.
            lastNodeId = -1
            seekMedia(position)
            // Sync restarts at once from the new position.
            mHandler.postDelayed(syncRunnable, 0)
        } catch (e: Exception) {
            // seek failures are ignored
        }
    }

    override fun start() {
        if (videoEntity?.version == "2.0") {
            super.start()
            return
        }
        if (isHasMedia) mediaPlayer!!.start()
        // The runnable reschedules itself from here until pause, a seek or the end of the node
        // list.
        mHandler.postDelayed(syncRunnable, 0)
    }

}

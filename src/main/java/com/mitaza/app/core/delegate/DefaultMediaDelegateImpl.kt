/*
 * Drives an Android MediaPlayer for a WAV file together with a MitaZaPlayer for a haptic file.
 * mediaFile and hapticFile record what is loaded and decide which player isPlaying, start and stop
 * act on. initPlayers must run before any other method, since each one dereferences the players
 * with !!. Call playWav before loadHaptic: loadHaptic reads mediaFile to decide whether the haptic
 * player gets positionCallback and follows the audio clock. After release, any call throws
 * NullPointerException.
 */
package com.mitaza.app.core.delegate

import android.content.Context
import android.media.MediaPlayer
import app.log.LogWrapper
import com.ralverix.haptic.MitaZaPlayer
import com.weldania.app.media.delegate.MediaDelegate
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.delay
import playback.MediaPosition

open class DefaultMediaDelegateImpl : MediaDelegate() {

    private var mediaPlayer: MediaPlayer? = null

    private var mitaZaPlayer: MitaZaPlayer? = null

    private var mediaFile: File? = null

    private var hapticFile: File? = null

    /**
     * Polls the active player every interval and reports progress as position*100/duration. With
     * duration 30000, 30000/1000/10 = 3, so the interval is 1000 ms and position 15000 reports 50.
     * With duration 5000 the quotient is 0, so polling runs every 16 ms. A final (100, duration)
     * update follows the loop, and a duration of zero or less sends only (100, 0).
     */
    override suspend fun countdown(duration: Long, updateProgress: (Int, Int) -> Unit) {
        if (duration <= 0) {
            updateProgress(100, 0)
            return
        }
        val interval = if (duration / 1000 / 10 >= 1) 1000L else 16
        // When audio is not playing, the haptic player's loop is used. If neither is playing, only
        // the final 100 update is sent.
        if (mediaPlayer!!.isPlaying) {
            while (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.currentPosition.let {
                    val currentProgress = (it * 100 / duration).toInt()
                    updateProgress(currentProgress, it)
                }
                delay(interval)
            }
            updateProgress(100, duration.toInt())
        } else {
            while (mitaZaPlayer!!.isPlaying) {
                mitaZaPlayer!!.currentPosition.let {
                    val currentProgress = (it * 100 / duration).toInt()
                    updateProgress(currentProgress, it)
                }
                delay(interval)
            }
            updateProgress(100, duration.toInt())
        }
    }

    override fun initPlayers(context: Context, deviceIndex: Int) {
        mediaPlayer = MediaPlayer()
        // An index of -1 creates the player without selecting a device.
        mitaZaPlayer = if (deviceIndex == -1)
            MitaZaPlayer.create(context)
        else
            MitaZaPlayer.create(context, deviceIndex)
    }

    override fun setListeners(
        onCompletion: (MediaPlayer) -> Unit,
        onPrepared: (MediaPlayer) -> Unit,
        onError: (MediaPlayer, Int, Int) -> Boolean
    ) {
        mediaPlayer!!.setOnCompletionListener(onCompletion)
        mediaPlayer!!.setOnPreparedListener(onPrepared)
        mediaPlayer!!.setOnErrorListener(onError)
    }

    override fun isPlaying(): Boolean {
        return if (mediaFile != null)
            mediaPlayer!!.isPlaying
        else
            mitaZaPlayer!!.isPlaying
    }

    override fun pause() {
        if (mediaPlayer!!.isPlaying) {
            mediaPlayer!!.pause()
        }
        if (mitaZaPlayer!!.isPlaying) {
            mitaZaPlayer!!.pause()
        }
    }

    /**
     * reset returns the MediaPlayer to its idle state so that a new data source can be set, and
     * prepare loads it synchronously. On failure the stream is closed in finally.
     */
    override fun playWav(file: File) {
        mediaFile = file
        var inputStream: FileInputStream? = null
        try {
            inputStream = FileInputStream(file)
            mediaPlayer!!.reset()
            mediaPlayer!!.setDataSource(inputStream.fd)
            mediaPlayer!!.prepare()
            inputStream.close()
        } catch (e: Exception) {
            // mediaFile is cleared, so later calls do not treat playback as audio-backed.
            mediaFile = null
            LogWrapper.error("MediaDelegate", "playWav: ", e)
        } finally {
            inputStream?.close()
        }
    }

    /**
     * Gives the haptic player the audio position and duration. It returns 0 when no WAV is loaded
     * or when MediaPlayer throws, for example in an invalid state.
     */
    private var positionCallback: MediaPosition? = object : MediaPosition {
        override fun getCurrentPosition(): Int {
            return if (mediaFile != null) {
                try {
                    mediaPlayer!!.currentPosition
                } catch (ex: Throwable) {
                    LogWrapper.error("MediaDelegate", ": syncCallback", ex)
                    0
                }
            } else
                0
        }

        override fun getDuration(): Int = if (mediaFile != null) {
            try {
                mediaPlayer!!.duration
            } catch (ex: Throwable) {
                LogWrapper.error("MediaDelegate", ": syncCallback", ex)
                0
            }
        } else
            0
    }

    override fun loadHaptic(file: File) {
        hapticFile = file
        mitaZaPlayer!!.reset()
        // With no audio loaded, the haptic file plays on its own clock. Audio of 1000 ms or less
        // also gets a null callback.
        if (mediaFile == null) {
            mitaZaPlayer!!.setDataSource(file, 255, 0, null)
        } else {
            mitaZaPlayer!!.setDataSource(
                file, 255, 0,
                if (mediaPlayer!!.duration > 1000)
                    positionCallback else null
            )
        }
        mitaZaPlayer!!.prepare()
    }

    /**
     * Only the audio player's volume changes, so haptic output continues while muted.
     */
    override fun setMuted(muted: Boolean) {
        if (muted) {
            mediaPlayer!!.setVolume(0f, 0f)
        } else {
            mediaPlayer!!.setVolume(1f, 1f)
        }
    }

    /**
     * Both players start together when audio is loaded. The haptic player alone starts otherwise,
     * and nothing starts if neither file is set.
     */
    override fun start() {
        if (mediaFile != null) {
            mediaPlayer!!.start()
            mitaZaPlayer!!.start()
        } else if (hapticFile != null) {
            mitaZaPlayer!!.start()
        }
    }

    /**
     * Both file references are cleared, so start does nothing until playWav or loadHaptic runs
     * again.
     */
    override fun stop() {
        if (mediaFile != null) {
            if (mediaPlayer!!.isPlaying) mediaPlayer!!.stop()
        }
        mediaFile = null
        if (hapticFile != null) {
            if (mitaZaPlayer!!.isPlaying) mitaZaPlayer!!.stop()
        }
        hapticFile = null
    }

    override fun release() {
        // The listeners are detached before release so that they hold no references to the
        // released player.
        mediaPlayer!!.setOnPreparedListener(null)
        mediaPlayer!!.setOnCompletionListener(null)
        mediaPlayer!!.setOnErrorListener(null)
        mediaPlayer!!.release()
        mediaPlayer = null
        mitaZaPlayer!!.release()
        mitaZaPlayer = null
        positionCallback = null
    }
}

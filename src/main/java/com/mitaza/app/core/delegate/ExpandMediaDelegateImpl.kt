/*
 * Plays an audio file and a haptic track together, or the haptic track alone when no file has been
 * loaded. A loaded file is what selects the audio-plus-haptic path in isPlaying, start and
 * loadHapticSource. The expected order is initialize, then optionally loadFile, then
 * loadHapticSource, then start. Every method except countdown's early return dereferences both
 * players with !!, so each call before initialize or after release throws.
 */
package com.mitaza.app.core.delegate

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import com.ralverix.haptic.MitaZaPlayer
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.delay
import shared.logging.core.Logger
import shared.media.player.delegate.base.AbstractMediaDelegate
import shared.media.player.delegate.base.PlayerEventListenerImpl

class ExpandMediaDelegateImpl: AbstractMediaDelegate() {

    private var mediaPlayer: MediaPlayer? = null

    private var mitaZaPlayer: MitaZaPlayer? = null

    private var sourcePath: String? = null

    private var file: File? = null

    /**
     * Passed to the haptic player only for longer audio files (see loadHapticSource); set to null
     * by release.
     */
    private var eventListener: e.b.a.d.a? = PlayerEventListenerImpl(this)

    override fun initialize(context: Context) {
        mediaPlayer = MediaPlayer()
        mitaZaPlayer = MitaZaPlayer.create(context)
    }

    override fun isPlaying(): Boolean {
        // A loaded file means the audio player's state is reported; otherwise the haptic player's
        // state is.
        return file?.let {
            mediaPlayer!!.isPlaying
        } ?: mitaZaPlayer!!.isPlaying
    }

    override suspend fun countdown(
        durationMs: Long,
        onProgress: (progress: Int, time: Int) -> Unit
    ) {
        if (durationMs <= 0L) {
            onProgress(100, 0)
            return
        }
        // The poll interval is 1000 ms when the duration is at least 10000 ms and 16 ms otherwise;
        // for example, 25000 gives 2 and 5000 gives 0.
        val dur = durationMs / 1000 / 10
        val delayMills = if (dur >= 1L) 1000L else 16L
        // The audio player's state chooses which player to follow, whether or not a file is set.
        if (mediaPlayer!!.isPlaying) {
            while (mediaPlayer!!.isPlaying) {
                val currentPos: Int = mediaPlayer!!.currentPosition
                // Progress is a percentage of the requested duration; for example, position 2500
                // of 10000 reports 25.
                onProgress((currentPos * 100 / durationMs).toInt(), currentPos)
                delay(delayMills)
            }
        } else {
            while (mitaZaPlayer!!.isPlaying) {
                val currentPos: Int = mitaZaPlayer!!.currentPosition
                onProgress((currentPos * 100 / durationMs).toInt(), currentPos)
                delay(delayMills)
            }
        }
        // A final 100% is always reported once the chosen player stops, even if it ended early.
        onProgress(100, durationMs.toInt())
    }

    override fun loadHapticSource(source: String) {
        sourcePath = source
        mitaZaPlayer!!.apply {
            reset()
            // The listener is attached only when a file is loaded and its audio lasts over 1000
            // ms, so loadFile must run first for it to take effect.
            val listener = file?.let {
                if (mediaPlayer!!.duration > 1000) {
                    eventListener
                } else {
                    null
                }
            }
            setDataSource(sourcePath, 255, 0, listener)
            prepare()
        }
    }

    override fun loadFile(file: File) {
        // The file is cleared if preparing fails, so later calls take the haptic-only branch.
        this.file = file
        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(file)
            mediaPlayer!!.apply {
                reset()
                setDataSource(fis.fd)
                prepare()
            }
            fis.close()
        } catch (e: Exception) {
            this.file = null
            Logger.tag("ExpandMediaDelegateImpl").log(Log.ERROR, e, "playWav: ")
        } finally {
            fis?.close()
        }
    }

    override fun start() {
        // With a file, both players start together; otherwise the haptic player starts only if a
        // source was loaded.
        file?.let {
            mediaPlayer!!.start()
            mitaZaPlayer!!.start()
        } ?: let {
            sourcePath?.run {
                mitaZaPlayer!!.start()
            }
        }
    }

    override fun stop() {
        // Each player is stopped only if its source was set and it is currently playing.
        file?.let {
          if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
            }
        }
        sourcePath?.let {
            if (mitaZaPlayer!!.isPlaying) {
                mitaZaPlayer!!.stop()
            }
        }
    }

    override fun release() {
        // Listeners are detached before release so no callbacks reach the caller afterwards.
        mediaPlayer!!.apply {
            setOnPreparedListener(null)
            setOnCompletionListener(null)
            setOnErrorListener(null)
            release()
        }
        mediaPlayer = null

        mitaZaPlayer!!.apply {
            registerPlayerEventCallback(null)
            release()
        }
        mitaZaPlayer = null
        eventListener = null
    }

    override fun setMuted(muted: Boolean) {
        if (muted) {
            // Only the audio player's volume changes; haptic output is unaffected.
            mediaPlayer!!.setVolume(0.0f, 0.0f)
        } else {
            mediaPlayer!!.setVolume(1.0f, 1.0f)
        }
    }

    override fun setMediaListeners(
        onCompletion: (mediaPlayer: MediaPlayer) -> Unit,
        onPrepared: (mediaPlayer: MediaPlayer) -> Unit,
        onError: (mp: MediaPlayer, what: Int, extra: Int) -> Boolean
    ) {
        mediaPlayer!!.apply {
            setOnCompletionListener(onCompletion)
            setOnPreparedListener(onPrepared)
            setOnErrorListener(onError)
        }
    }

    override fun setPlayerEventCallback(onInteractionCompleted: () -> Unit) {
        // Each call registers a new wrapper around the given callback.
        mitaZaPlayer!!.registerPlayerEventCallback(PlayerStateCallback(onInteractionCompleted))
    }

    class PlayerStateCallback(
        private val callback: (() -> Unit)?
    ) : e.b.a.c.a {
        override fun a(state: Int) {
            val message: String = "onPlayerStateChanged->$state"
            Logger.tag("ExpandMediaDelegateImpl").log(Log.DEBUG, null, message)
            // Only state 9 triggers the callback; every state is logged.
            if (state == 9) {
                callback?.invoke()
            }
        }
        /**
         * Seek positions are only logged.
         */
        override fun b(position: Int) {
            val message: String = "onSeekCompleted->$position"
            Logger.tag("ExpandMediaDelegateImpl").log(Log.DEBUG, null, message)
        }
    }
}

package com.weldania.app.media.delegate

import android.content.Context
import android.media.MediaPlayer
import java.io.File

/**
 * Plays a wav through a MediaPlayer together with a haptic file, for a screen that owns one
 * delegate for its whole life: initPlayers first, release last.
 */
abstract class MediaDelegate {

    /**
     * Reports progress (percent of [duration], position in ms) while playback runs, then 100 once.
     */
    abstract suspend fun countdown(duration: Long, updateProgress: (Int, Int) -> Unit)

    /**
     * Creates the players; -1 as [deviceIndex] means the default haptic engine.
     */
    abstract fun initPlayers(context: Context, deviceIndex: Int)

    abstract fun setListeners(
        onCompletion: (MediaPlayer) -> Unit,
        onPrepared: (MediaPlayer) -> Unit,
        onError: (MediaPlayer, Int, Int) -> Boolean
    )

    abstract fun isPlaying(): Boolean

    abstract fun pause()

    abstract fun playWav(file: File)

    abstract fun loadHaptic(file: File)

    abstract fun setMuted(muted: Boolean)

    abstract fun start()

    abstract fun stop()

    abstract fun release()
}

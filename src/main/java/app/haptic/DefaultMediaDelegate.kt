/*
 * Drives an Android MediaPlayer and a MitaZaPlayer haptic player side by side as one playback
 * unit. setDataSource loads the media first and the effect second, and records what it loaded in
 * isHasMedia and isHasEffect. Those flags then decide which player reports duration, position and
 * playing state, and which players start, stop, seek or change speed. When sync is requested and
 * the media is longer than the sync limit, the haptic player is given positionCallback so it can
 * read the media clock. The constructor creates the haptic player; release sets both players to
 * null, after which most calls throw.
 */
package app.haptic

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import app.log.LogWrapper
import playback.MediaPosition
import app.player.PlayerEventListener
import com.ralverix.haptic.MitaZaPlayer
import com.mitaza.app.DispatchRunnable
import com.mitaza.app.MitaZaApplication
import java.io.File
import java.io.FileInputStream
import kotlin.math.roundToInt

/**
 * Plays media through [MediaPlayer] and haptic effects through [MitaZaPlayer].
 */
open class DefaultMediaDelegate(context: Context, hapticEngineType: Int = -1) :
    HapticPlayback {
    /**
     * Created at construction and reused across setDataSource calls through reset(); only release
     * sets it to null.
     */
    protected var mediaPlayer: MediaPlayer? = MediaPlayer()
    /**
     * Assigned in init, which runs after this class's property initializers, so it is non-null
     * from construction until release.
     */
    internal var hapticPlayer: MitaZaPlayer? = null
    /**
     * True only when the last setDataSource got a media source and no prepare step threw; it
     * decides whether the media or the haptic player answers queries.
     */
    protected var isHasMedia = false
    /**
     * Set from a case-sensitive ".mp4" suffix on a String path or File name; it stays false for an
     * AssetFileDescriptor.
     */
    protected var isMp4 = false
    protected var isHasEffect = false
    /**
     * Handler on the main looper; release removes every pending post on it.
     */
    protected var mHandler = Handler(Looper.getMainLooper())

    override fun prepareWithCallbacks(doneCallback: (() -> Unit?)?, errorCallback: ((Int) -> Unit?)?) {
        // Must be called between construction and release, because hapticPlayer is dereferenced
        // with !!.
        hapticPlayer!!.registerPlayerEventCallback(
            PlayerEventCallback(
                doneCallback,
                errorCallback
            )
        )
    }

    override fun setHapticIntensity(value: Int) {
        // Gain changes are dropped unless the haptics are playing at that moment.
        if (hapticPlayer!!.isPlaying) {
            hapticPlayer!!.setGain(value)
        }
    }

    override fun setHapticEnabled(mute: Boolean) {
        // Only the media volume changes here: true silences both channels and false restores full
        // volume, while the haptic player is left as it is.
        if (mute) {
            mediaPlayer!!.setVolume(0f, 0f)
        } else {
            mediaPlayer!!.setVolume(1f, 1f)
        }
    }

    override fun isHapticReady(): Boolean {
        // Both durations are rounded to whole seconds before the comparison. For example, media of
        // 12,400 ms gives 12 and haptics of 12,600 ms give 13, so 12 >= 13 is false; without media
        // the result is always false.
        return isHasMedia && (mediaPlayer!!.duration / 1000.0).roundToInt() >=
                (hapticPlayer!!.duration / 1000.0).roundToInt()
    }

    override fun isHasEffectSource(): Boolean {
        return isHasEffect
    }

    override fun getHapticState(): Int {
        // Returns the media position in milliseconds when media is loaded, otherwise the haptic
        // player's position.
        return if (isHasMedia) {
            mediaPlayer!!.currentPosition
        } else {
            hapticPlayer!!.currentPosition
        }
    }

    override fun isPlaying(): Boolean {
        // Media takes precedence, so haptics still running while loaded media is stopped report as
        // not playing.
        return if (isHasMedia) {
            mediaPlayer!!.isPlaying
        } else {
            hapticPlayer!!.isPlaying
        }
    }

    override fun isMuted(): Boolean {
        return isMp4
    }

    override fun setHapticMute(senValue: Int, isMusicMute: Boolean) {
        LogWrapper.debug(TAG, "setHapticMute $isMusicMute intensive $senValue")
        // Muting the music forces intensity 0, and the haptic player is paused before the new
        // intensity is applied.
        val value = if (isMusicMute) 0 else senValue
        hapticPlayer!!.pause()
        hapticPlayer!!.updateHapticParameter(value, 0, 0)
        if (isHasMedia) {
            if (mediaPlayer!!.isPlaying) {
                // DispatchRunnable is posted 10 ms later on the main thread only while media is
                // playing; release cancels it if it is still pending.
                mHandler.postDelayed(
                    DispatchRunnable(this, 2), 10
                )
            }
        }
    }

    override fun setSpeed(speed: Float) {
        LogWrapper.debug(TAG, "speedChanged $speed")
        // A single try covers both players, so an exception from the media speed change also skips
        // the haptic speed change, and it is swallowed without logging.
        try {
            if (isHasMedia) {
                val params = mediaPlayer!!.playbackParams
                // Leaves playbackParams alone when the speed already matches.
                if (params.speed != speed) {
                    mediaPlayer!!.playbackParams = params.setSpeed(speed)
                }
            }
            if (isHasEffect) {
                hapticPlayer!!.setSpeed(speed)
            }
        } catch (ignored: Exception) {
        }
    }

    override fun setDisplay(holder: SurfaceHolder?) {
        mediaPlayer!!.setDisplay(holder)
    }

    override fun setDataSource(
        mediaSrc: Any?,
        effectSrc: Any?,
        hapticMaxSyncTime: Int,
        amplitude: Int,
        frequency: Int,
        needSync: Boolean
    ) {
        // The media flags are recomputed on every call, so media from an earlier call does not
        // carry over when mediaSrc is null.
        isHasMedia = mediaSrc != null
        isMp4 = false
        if (isHasMedia) {
            if (mediaSrc is String) {
                isMp4 = mediaSrc.endsWith(".mp4")
                prepareMediaPath(mediaSrc.toString())
            } else if (mediaSrc is File) {
                isMp4 = (mediaSrc as File).name.endsWith(".mp4")
                var fis: FileInputStream? = null
                try {
                    fis = FileInputStream(mediaSrc as File)
                    mediaPlayer!!.reset()
                    // The player reads through the stream's file descriptor, and prepare() is
                    // synchronous, so the stream can be closed once it returns.
                    mediaPlayer!!.setDataSource(fis!!.fd)
                    mediaPlayer!!.prepare()
                    fis.close()
                } catch (e: Exception) {
                    isHasMedia = false
                    LogWrapper.error(TAG, "playWav: ", e)
                } finally {
                    fis?.close()
                }
            } else if (mediaSrc is AssetFileDescriptor) {
                try {
                    mediaPlayer!!.reset()
                    mediaPlayer!!.setDataSource(mediaSrc as AssetFileDescriptor?)
                    mediaPlayer!!.prepare()
                } catch (e: Exception) {
                    isHasMedia = false
                    LogWrapper.error(TAG, "playWav: ", e)
                }
            } else {
                LogWrapper.debug(TAG, "Meida format error")
            }
        }
        // The effect is loaded after the media so that mediaPlayer.duration is known for the sync
        // decision.
        isHasEffect = effectSrc != null
        if (isHasEffect) {
            if (effectSrc is String) {
                LogWrapper.debug(
                    TAG,
                    "prepareHe " + effectSrc + "  参数:maxSyncTime " + hapticMaxSyncTime + ", amplitude " + amplitude +
                            ",frequency " + frequency + ",sync " + needSync
                )
                hapticPlayer!!.reset()
                var mediaPosition: MediaPosition? = null
                if (needSync) {
                    // Sync applies only to media longer than hapticMaxSyncTime. With a 3,000 ms
                    // limit, media of 5,000 ms makes the haptic player get positionCallback, while
                    // media of 2,000 ms gives it null and it runs on its own clock.
                    if (isHasMedia && mediaPlayer!!.duration > hapticMaxSyncTime) {
                        mediaPosition = positionCallback
                    }
                }
                hapticPlayer!!.setDataSource(
                    effectSrc,
                    amplitude,
                    frequency,
                    mediaPosition
                )
                hapticPlayer!!.prepare()
            } else if (effectSrc is File) {
                // A File effect goes through prepareHapticFile, which performs the same reset,
                // sync choice and prepare.
                prepareHapticFile(effectSrc, hapticMaxSyncTime, amplitude, frequency, needSync)
            } else {
                LogWrapper.debug(TAG, "He format error")
            }
        }
    }

    override fun setListeners(
        compliteCallback: ((MediaPlayer) -> Unit?)?,
        preparedCallback: ((MediaPlayer) -> Unit?)?,
        errorCallback: ((MediaPlayer, Int, Int) -> Boolean?)?
    ) {
        // Each callback is wrapped, so a null lambda becomes a listener that does nothing.
        mediaPlayer!!.setOnCompletionListener(CompletionListener(compliteCallback))
        mediaPlayer!!.setOnPreparedListener(PreparedListener(preparedCallback))
        mediaPlayer!!.setOnErrorListener(ErrorListener(errorCallback))
    }

    override fun getDuration(): Int {
        // Uses the same media-first rule as getHapticState.
        return if (isHasMedia) {
            mediaPlayer!!.duration
        } else {
            hapticPlayer!!.duration
        }
    }

    /**
     * Errors are logged and swallowed, and the delegate then goes on without media.
     */
    fun prepareMediaPath(src: String?) {
        try {
            mediaPlayer!!.reset()
            mediaPlayer!!.setDataSource(src)
            mediaPlayer!!.prepare()
        } catch (e: Exception) {
            isHasMedia = false
            LogWrapper.error(TAG, "playWav: ", e)
        }
    }

    fun prepareHapticFile(
        src: File?,
        hapticMaxSyncTime: Int,
        amplitude: Int,
        frequency: Int,
        needSync: Boolean
    ) {
        LogWrapper.debug(
            TAG,
            "prepareHe " + src?.path + " 参数:maxSyncTime " + hapticMaxSyncTime + ", amplitude " + amplitude +
                    ",frequency " + frequency + ",sync " + needSync
        )
        hapticPlayer!!.reset()
        var mediaPosition: MediaPosition? = null
        if (needSync) {
            if (isHasMedia && mediaPlayer!!.duration > hapticMaxSyncTime) {
                mediaPosition = positionCallback
            }
        }
        hapticPlayer!!.setDataSource(src, amplitude, frequency, mediaPosition)
        hapticPlayer!!.prepare()
    }

    fun seekMedia(position: Int) {
        if (isHasMedia) {
            // Frame-accurate SEEK_CLOSEST is used only for mp4 at a non-zero position; position 0
            // and non-mp4 media use plain seekTo.
            if (isMp4 && position != 0) {
                mediaPlayer!!.seekTo(position.toLong(), MediaPlayer.SEEK_CLOSEST)
            } else {
                mediaPlayer!!.seekTo(position)
            }
        }
    }

    override fun pause() {
        LogWrapper.debug(TAG, "pause")
        // Each player is paused only if it is currently playing.
        if (mediaPlayer!!.isPlaying) {
            mediaPlayer!!.pause()
        }
        if (hapticPlayer!!.isPlaying) {
            hapticPlayer!!.pause()
        }
    }

    override fun release() {
        // Pending posts are dropped first, so a delayed DispatchRunnable cannot run after the
        // players are released.
        mHandler.removeCallbacksAndMessages(null)
        mediaPlayer!!.setOnPreparedListener(null)
        mediaPlayer!!.setOnCompletionListener(null)
        mediaPlayer!!.setOnErrorListener(null)
        mediaPlayer!!.release()
        // From here on, every method that dereferences mediaPlayer or hapticPlayer with !! throws
        // NullPointerException.
        mediaPlayer = null
        hapticPlayer!!.registerPlayerEventCallback(null)
        hapticPlayer!!.release()
        hapticPlayer = null
        positionCallback = null
    }

    override fun seekToPosition(currentPosition: Int) {
        seekMedia(currentPosition)
        if (isHasEffect) {
            if(isHasMedia) {
                // If the media is playing but the haptics are not, the haptics are started before
                // the seek so that both continue together.
                if (mediaPlayer!!.isPlaying) {
                    if(!hapticPlayer!!.isPlaying) {
                        hapticPlayer!!.start()
                    }
                }
            }
            // The haptic seek uses the same position even when seekMedia skipped the media seek
            // because no media is loaded.
            hapticPlayer!!.seekTo(currentPosition)
        }
    }

    /**
     * Given to the haptic player for sync. It returns 0 when there is no media or when reading the
     * media player throws, including after release has set it to null.
     */
    private var positionCallback: MediaPosition? = object : MediaPosition {
        override fun getCurrentPosition(): Int {
            if (isHasMedia) {
                try {
                    return mediaPlayer!!.currentPosition
                } catch (e: Throwable) {
                    LogWrapper.error(TAG, ": syncCallback", e)
                }
            }
            return 0
        }

        override fun getDuration(): Int {
            if (isHasMedia) {
                try {
                    return mediaPlayer!!.duration
                } catch (e: Throwable) {
                    LogWrapper.error(TAG, ": syncCallback", e)
                }
            }
            return 0
        }
    }

    private class CompletionListener(
        private val callback: ((MediaPlayer) -> Unit?)?
    ) : MediaPlayer.OnCompletionListener {
        override fun onCompletion(mp: MediaPlayer) {
            callback?.invoke(mp)
        }
    }

    private class PreparedListener(
        private val callback: ((MediaPlayer) -> Unit?)?
    ) : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer) {
            callback?.invoke(mp)
        }
    }

    /**
     * Without a callback, or when it returns null, the error is reported as unhandled.
     */
    private class ErrorListener(
        private val callback: ((MediaPlayer, Int, Int) -> Boolean?)?
    ) : MediaPlayer.OnErrorListener {
        override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
            return callback?.invoke(mp, what, extra) == true
        }
    }

    private class PlayerEventCallback(
        private val doneCallback: (() -> Unit?)?,
        private val errorCallback: ((Int) -> Unit?)?
    ) : PlayerEventListener {

        override fun onPlayerStateChanged(state: Int) {
            LogWrapper.debug(TAG, "onPlayerStateChanged->$state")
            // Only the state value 9 reaches doneCallback; every state is logged.
            if (state == 9) {
                doneCallback?.invoke()
            }
        }

        override fun onError(error: Int) {
            LogWrapper.debug(TAG, "onError->$error")
            errorCallback?.invoke(error)
        }

        override fun onSeekCompleted(position: Int) {
            LogWrapper.debug(TAG, "onSeekCompleted->$position")
        }

    }

    override fun start() {
        // Media starts before the haptics, and each player starts only if its source was loaded.
        if (isHasMedia) {
            mediaPlayer!!.start()
        }
        if (isHasEffect) {
            hapticPlayer!!.start()
        }
        LogWrapper.debug(TAG, "start isHasMedia: $isHasMedia,isHasEffect: $isHasEffect")
    }

    override fun stop() {
        LogWrapper.debug(TAG, "stop")
        if (isHasMedia) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
            }
        }
        if (isHasEffect) {
            if (hapticPlayer!!.isPlaying) {
                hapticPlayer!!.stop()
            }
        }
    }

    override fun updateHapticParameter(intensity: Int, amplitude: Int, frequency: Int) {
        // Parameters are applied only while the haptics are playing; otherwise they are dropped.
        if (hapticPlayer!!.isPlaying) {
            hapticPlayer!!.updateHapticParameter(intensity, amplitude, frequency)
        }
    }

    companion object {
        private const val TAG = "DefaultMediaDelegate"
    }

    init {
        // -1 is the default and selects the create overload that takes no engine type.
        hapticPlayer = if (hapticEngineType == -1) {
            MitaZaPlayer.create(context)
        } else {
            MitaZaPlayer.create(context, hapticEngineType)
        }
        val application = MitaZaApplication.getInstance()
        // On devices the application marks as double-track, its swap setting is passed to the
        // haptic player.
        if (application.isDoubleTrackDevices) {
            hapticPlayer!!.setSwitching(application.isDoubleTrackSwap)
        }
        LogWrapper.debug(TAG, "init hapticEngineType:$hapticEngineType")
    }
}

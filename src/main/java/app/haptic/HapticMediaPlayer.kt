package app.haptic

import com.mitaza.app.utils.StoragePaths

/**
 * One player contract for media with haptics. setDataSource defaults hapticMaxSyncTime to 1000 and
 * amplitude to StoragePaths.maxNameLength.
 */
interface HapticMediaPlayer : HapticSurfaceControl, HapticController {
    fun seekToPosition(position: Int)
    /**
     * Sets the playback speed.
     *
     * @param speed The playback speed.
     */
    fun setSpeed(speed: Float)
    /**
     * Returns the current playback position.
     */
    fun getHapticState(): Int

    /**
     * Sets the data source.
     *
     * @param mediaSrc Indicates the path of the data source.
     */
    fun setDataSource(
        mediaSrc: Any?, effectSrc: Any?, hapticMaxSyncTime: Int = 1000,
        amplitude: Int = StoragePaths.maxNameLength, frequency: Int = 0, needSync : Boolean = true
    )
    fun getDuration(): Int
    fun isPlaying() : Boolean
    /**
     * Starts playing the media and haptic.
     */
    fun start()
    /**
     * Stops playing the media and haptic.
     */
    fun stop()
    fun pause()
    fun release()
}

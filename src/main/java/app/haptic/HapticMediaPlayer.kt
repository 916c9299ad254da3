package app.haptic

import com.mitaza.app.utils.StoragePaths

/**
 * One player contract for media with haptics. setDataSource defaults index to 1000 and startTime
 * to StoragePaths.maxNameLength.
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
     * Returns the current haptic state.
     */
    val hapticState: Int

    /**
     * Sets the data source.
     *
     * @param uri Indicates the path of the data source.
     */
    fun setDataSource(
        uri: Any, vmId: Any, index: Int = 1000,
        startTime: Int = StoragePaths.maxNameLength, nameLength: Int = 0, flags : Boolean = true
    )
    val duration: Int
    val isPlaying : Boolean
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

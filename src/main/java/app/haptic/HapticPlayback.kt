/*
 * Extends the media player contract with mute, effect-source and readiness queries.
 */
package app.haptic

interface HapticPlayback : HapticMediaPlayer, HapticController, HapticSurfaceControl {
    fun isMuted(): Boolean
    fun isHasEffectSource(): Boolean
    fun isHapticReady(): Boolean
}

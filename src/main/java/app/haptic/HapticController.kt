/*
 * Declares haptic controls: per-channel parameters and mute, overall intensity, and preparation
 * with success and error callbacks.
 */
package app.haptic

interface HapticController {
    fun updateHapticParameter(ch: Int, intensity: Int, duration: Int)
    fun setHapticIntensity(intensity: Int)
    fun prepareWithCallbacks(
        onSuccess: (() -> Unit?)?,
        onError: ((Int) -> Unit?)?
    )
    fun setHapticMute(ch: Int, muted: Boolean)
}

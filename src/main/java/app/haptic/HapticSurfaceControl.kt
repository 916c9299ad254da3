/*
 * Declares enabling haptics, optional completion, prepared and error callbacks on the MediaPlayer,
 * and the SurfaceHolder for video output.
 */
package app.haptic

import android.media.MediaPlayer
import android.view.SurfaceHolder

interface HapticSurfaceControl {
    fun setHapticEnabled(isEnabled: Boolean)
    fun setListeners(
        onCompleted: ((p: MediaPlayer) -> Unit?)?,
        onPrepared: ((p: MediaPlayer) -> Unit?)?,
        onError: ((mp: MediaPlayer, what: Int, extra: Int) -> Boolean?)?
    )
    fun setDisplay(holder: SurfaceHolder?)
}

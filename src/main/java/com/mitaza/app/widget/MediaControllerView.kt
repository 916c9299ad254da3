/*
 * A full-screen controller that wraps a HapticPlayback in the MediaPlayerControl2 adapter the base
 * controller reads, and adds an exit button. setMediaPlayer builds the adapter, hands it on,
 * switches to full screen and wires the exit button to onExitClickListener. When playback
 * finishes, onMediaCompleted resets the controller.
 */
package com.mitaza.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.haptic.HapticPlayback
import app.log.LogWrapper

class MediaControllerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SwitchScreenControllerView(context, attrs, defStyleAttr) {

    private val TAG = "MediaControllerView"

    override fun setMediaPlayer(delegate: HapticPlayback) {
        // Each method forwards to the matching delegate call; the effect position comes from
        // getHapticState.
        val player = object : MediaPlayerControl2 {
            override fun isVideoMedia(): Boolean = delegate.isMuted()

            override fun getDuration(): Int = delegate.getDuration()

            override fun getCurrentEffectPosition(): Int = delegate.getHapticState()

            override fun isPlaying(): Boolean = delegate.isPlaying()

            override fun isHasEffectSource(): Boolean = delegate.isHasEffectSource()

            override fun seekToPosition(pos: Int) {
                delegate.seekToPosition(pos)
            }
        }
        // The argument's type is MediaPlayerControl2, so this resolves to the overload for that
        // type rather than recursing into this method.
        this.setMediaPlayer(player)
        switchFullScreen(true)
        // The lambda reads onExitClickListener at click time, so the listener may be assigned
        // after setMediaPlayer.
        binding.ivExit.setOnClickListener { onExitClickListener?.onClick(it) }
    }


    var onExitClickListener: View.OnClickListener? = null

    fun onExitClick(view: View) {
        onExitClickListener?.onClick(view)
    }

    /**
     * Stops the hide and progress tasks, rewinds the player to position 0 and closes the speed
     * panel.
     */
    fun onMediaCompleted() {
        LogWrapper.debug(TAG, "onMediaCompleted")
        hideTask()
        removeProgressTask()
        player.seekToPosition(0)
        switchSpeedPanelVisibility(false)
    }

}

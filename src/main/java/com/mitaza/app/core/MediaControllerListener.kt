/*
 * Forwards each media controller action to the given MediaScreenFragment and returns the
 * fragment's answer for play events.
 */
package com.mitaza.app.core

import com.mitaza.app.utils.StoragePaths
import com.mitaza.app.widget.OnControllerActionListener

class MediaControllerListener(val fragment: MediaScreenFragment) : OnControllerActionListener {

    override fun onPlayEvent(play: Boolean):Boolean {
        return fragment.switchFullScreen(play)
    }

    override fun onSwitchHapticMute(mute: Boolean) {
        // player is asserted non-null, so a haptic or speed change made before the player exists
        // throws NullPointerException.
        fragment.player!!.setHapticMute(StoragePaths.maxNameLength,mute)
    }

    override fun onSwitchMusicMute(mute: Boolean) {
        fragment.setMuted(mute)
    }

    override fun onSpeedChanged(speed: Float) {
        fragment.player!!.setSpeed(speed)
    }

    override fun onToggleFullScreen(isFull: Boolean) {
        fragment.setFullScreenMode(isFull)
        fragment.layoutSurface(isFull)
    }

}

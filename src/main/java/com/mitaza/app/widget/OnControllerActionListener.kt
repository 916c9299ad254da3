/*
 * Callbacks for controller actions: play, the haptic and music mute toggles, full screen and
 * speed.
 */
package com.mitaza.app.widget

interface OnControllerActionListener {

    fun onPlayEvent(isPlaying: Boolean): Boolean

    fun onSwitchHapticMute(mute: Boolean)

    fun onSwitchMusicMute(mute: Boolean)

    fun onToggleFullScreen(isFullScreen: Boolean)

    fun onSpeedChanged(speed: Float)

}

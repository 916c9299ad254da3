/*
 * Declares what a playback controller must do: show or hide itself, toggle playback, fullscreen
 * and speed, report progress, and react once media is prepared.
 */
package com.mitaza.app.widget

import android.view.View
import com.mitaza.app.entity.SpeedState

interface MediaController {
    fun show(timeout: Long)
    fun hide()
    fun switchPlay()
    fun switchFullScreen(full: Boolean)
    fun switchSpeed(position: Int, data: SpeedState, view: View)
    fun switchSpeedOrientation(isPortrait: Boolean)
    fun updateProgress(): Int

    fun onMediaPrepared()
}

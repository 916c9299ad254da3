/*
 * Drives a SurfaceView and a SwitchScreenControllerView on top of MediaFragment. bindViews stores
 * both views, so it must run before onStart, onResume or onStop use them. The surface callback is
 * added in onStart and removed in onStop, so surface events reach MediaFragment only while the
 * fragment is started. The sizes computed by layoutSurface set the surface's fixed buffer size and
 * its ConstraintLayout params. The media state sets the surface background and is passed on to the
 * controller.
 */
package com.mitaza.app.core

import android.graphics.Color
import android.view.SurfaceView
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.mitaza.app.widget.SwitchScreenControllerView

abstract class MediaScreenFragment(
    isCompatibleHEV1: Boolean = false
) : MediaFragment(isCompatibleHEV1) {

    protected lateinit var surfaceView: SurfaceView

    protected lateinit var screenControllerView: SwitchScreenControllerView

    /**
     * Full-screen switching is left to a concrete subclass.
     */
    abstract fun switchFullScreen(value: Boolean): Boolean

    abstract fun setFullScreenMode(fullScreen: Boolean)

    /**
     * Binds the surface and controller views and attaches the player and the
     * controller listener to the controller view.
     */
    protected fun bindViews(
        surfaceView: SurfaceView,
        screenControllerView: SwitchScreenControllerView
    ) {
        this.surfaceView = surfaceView
        this.screenControllerView = screenControllerView
        this.screenControllerView.apply {
            // player!! needs DelegateFragment.onViewCreated to have run, so bindViews belongs
            // after super.onViewCreated.
            setMediaPlayer(this@MediaScreenFragment.player!!)
            controllerListener = MediaControllerListener(fragment = this@MediaScreenFragment)
        }
    }

    override fun onSurfaceCreated() {}

    protected fun isFullScreen(): Boolean = screenControllerView.fullScreenState

    override fun onDestroyView() {
        screenControllerView.recycle()
        super.onDestroyView()
    }

    /**
     * Final, so every subclass pause also sends switchPlay(true) to the controller.
     */
    final override fun onPause() {
        super.onPause()
        this.screenControllerView.switchPlay(true)
    }

    override fun onResume() {
        super.onResume()
        // System UI is hidden again only if the full-screen flag is no longer set while the
        // controller still reports full screen.
        if ((requireActivity().window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && isFullScreen()) {
            hideSystemUi()
        }
    }

    final override fun onStart() {
        super.onStart()
        this.surfaceView.holder.addCallback(surfaceCallback)
    }

    final override fun onStop() {
        super.onStop()
        // Playback stops on every stop, and removing the callback keeps surface events from
        // reaching a stopped fragment.
        stopPlayback()
        this.surfaceView.holder.removeCallback(surfaceCallback)
    }

    override fun applySurfaceLayout(
        isPortrait: Boolean,
        layoutWidth: Int,
        layoutHeight: Int,
        surfaceMargin: Int,
        fullScreen: Boolean
    ) {
        this.screenControllerView.switchSpeedOrientation(isPortrait)
        // Adjust SurfaceView layout according to the video size.
        this@MediaScreenFragment.surfaceView.holder.setFixedSize(layoutWidth, layoutHeight)
        (surfaceView.layoutParams as ConstraintLayout.LayoutParams).apply {
            height = layoutHeight
            width = layoutWidth
            // ConstraintLayout applies the 16:9 ratio only to a dimension left at 0; in full
            // screen the ratio is cleared so the computed width and height hold.
            dimensionRatio = if (isFullScreen()) null else "16:9"
        }
    }

    final override fun updateVideoBackground(mediaUnavailable: Boolean, useSurfaceView: Boolean) {
        // A black backdrop shows when the media is unusable; otherwise the surface stays
        // transparent.
        this.surfaceView.setBackgroundColor(if (mediaUnavailable) Color.BLACK else Color.TRANSPARENT)
        this.screenControllerView.updateViewByVideo(mediaUnavailable, useSurfaceView)
    }
}

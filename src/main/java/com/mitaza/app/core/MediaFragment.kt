/*
 * Fits a video surface either to the screen or to the size the surface first reported. onAttach
 * records the screen size and surfaceCallback stores the holder and the first usable surface size.
 * loadMedia reads the video's width and height, attaches the surface to the player and calls
 * layoutSurface, which computes a scaled size and passes it to the subclass through
 * applySurfaceLayout. updateVideoBackground then reports whether the media is usable and whether
 * it is a video. loadMedia does nothing until surfaceCreated has stored a holder, and the
 * retriever exists only from onCreateView to onDestroyView.
 */
package com.mitaza.app.core

import android.content.Context
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import app.log.LogWrapper
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.utils.DensityUtils
import java.io.File

abstract class MediaFragment(isCompatibleHEV1: Boolean = false) :
    DelegateFragment(isCompatibleHEV1) {
    private var surfaceHeight = 0
    private var surfaceWidth = 0
    private var mediaUnavailable = false
    private var screenWidth = 0
    private var screenHeight = 0
    private var videoWidth = 0
    private var videoHeight = 0
    private lateinit var retriever: MediaMetadataRetriever
    private var surfaceHolder: SurfaceHolder? = null
    protected val surfaceCallback: SurfaceHolder.Callback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            LogWrapper.debug(logTag, "surfaceCreated: ")
            surfaceHolder = holder
            onSurfaceCreated()
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            LogWrapper.debug(
                logTag,
                "surfaceChanged: format --->>> $format, width: $width, height: $height"
            )
            // Only the first reported size no wider than the screen is kept, and later resizes
            // never replace it, so the inline branch of layoutSurface always fits the video into
            // that box.
            if ((surfaceWidth == 0 || surfaceHeight == 0) && width <= screenWidth) {
                surfaceWidth = width
                surfaceHeight = height
            }
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            LogWrapper.debug(logTag, "surfaceDestroyed: ")
            surfaceHolder = null
            // Detaches the player from the dead surface; the next loadMedia attaches the new
            // holder again.
            player!!.setDisplay(null)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Double-track devices report the screen dimensions swapped
        if (MitaZaApplication.getInstance().isDoubleTrackDevices){
            screenWidth = resources.displayMetrics.heightPixels
            screenHeight = resources.displayMetrics.widthPixels
        }else{
            screenWidth = resources.displayMetrics.widthPixels
            screenHeight = resources.displayMetrics.heightPixels
        }

        LogWrapper.debug(logTag, "onAttach: screen ：$screenWidth,$screenHeight")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        retriever = MediaMetadataRetriever()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        // Stops playback and frees the retriever before the superclass stops again and releases
        // the player.
        stopPlayback()
        retriever.release()
        surfaceHolder = null
        setLayoutStable()
        super.onDestroyView()
    }

    /**
     * Reads the video resolution of [mediaResource], attaches the surface to the [player]
     * and adjusts the layout to the video resolution. [fullScreen] selects the full-screen layout.
     */
    protected fun loadMedia(mediaResource: File?, fullScreen: Boolean) {
        if (surfaceHolder == null) return
        var isVideo = true
        // Starts as unavailable, so a null or non-mp4 file keeps it true; only a read with
        // positive width and height clears it.
        mediaUnavailable = true
        with(mediaResource) {
            // Only names ending in ".mp4" count as video; other files skip the metadata read, the
            // surface attach and the layout, and report useSurfaceView false.
            if (this != null && name.endsWith(".mp4")) {
                try {
                    retriever.setDataSource(path)
                    // Missing metadata gives 0, while a non-numeric value throws
                    // NumberFormatException, which the catch below handles.
                    videoWidth = retriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                    )?.toInt() ?: 0

                    videoHeight = retriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                    )?.toInt() ?: 0

                    mediaUnavailable = videoWidth <= 0 || videoHeight <= 0
                } catch (e: Exception) {
                    videoWidth = 0
                    videoHeight = 0
                    mediaUnavailable = true
                    LogWrapper.error(logTag, "Prepare Media $path Error", e)
                }

                // Runs after a failed read as well, so the surface is attached and laid out with a
                // zero video size.
                player!!.setDisplay(surfaceHolder)
                layoutSurface(fullScreen)
            } else {
                isVideo = false
            }

            updateVideoBackground(mediaUnavailable, isVideo)
        }
    }

    /**
     * In full screen the video is scaled to the screen and the orientation follows its shape;
     * otherwise it is scaled into the saved surface size with a 16dp margin, in portrait.
     */
    fun layoutSurface(fullScreen: Boolean) {
        var isPortrait = true
        var layoutWidth = 0
        var layoutHeight = 0
        var margin = 0
        LogWrapper.debug(
            logTag,
            "prepareMediaAsync currentMediaInfo: $videoWidth, $videoHeight"
        )
        if (fullScreen) {
            hideSystemUi()
            if (videoWidth > 0 && videoHeight > 0) {
                if (videoWidth >= videoHeight) {
                    // A landscape video is fitted to the rotated screen, its width against
                    // screenHeight. For a 1080x2400 screen and 1920x1080 video, ratio =
                    // min(1080/1080, 2400/1920) = 1, giving 1920x1080.
                    val ratio = minOf(
                        screenWidth.toFloat() / (videoHeight),
                        screenHeight.toFloat() / (videoWidth)
                    )
                    layoutWidth = (videoWidth * ratio).toInt()
                    layoutHeight = (videoHeight * ratio).toInt()
                    isPortrait = false
                } else {
                    // For a 1080x2400 screen and 720x1280 video, ratio = min(1080/720, 2400/1280)
                    // = min(1.5, 1.875) = 1.5, giving 1080x1920 in portrait.
                    val ratio = minOf(
                        screenWidth.toFloat() / (videoWidth),
                        screenHeight.toFloat() / (videoHeight)
                    )
                    layoutWidth = (videoWidth * ratio).toInt()
                    layoutHeight = (videoHeight * ratio).toInt()
                }
            } else {
                // Without a usable video size the layout stays 0x0 and the orientation is
                // landscape.
                isPortrait = false
            }
            toggleActivityOrientation(this, isPortrait)
        } else {
            toggleActivityOrientation(this, true)
            setLayoutStable()
            // Adjust SurfaceView layout according to the video size.
            val ratio = minOf(
                surfaceWidth.toFloat() / videoWidth,
                surfaceHeight.toFloat() / videoHeight
            )
            // For a 1080x608 surface and 1920x1080 video, ratio = min(0.5625, 0.563) = 0.5625,
            // giving 1080x607.
            layoutWidth = (videoWidth * ratio).toInt()
            layoutHeight = (videoHeight * ratio).toInt()
            // The margin is set only inline; in full screen it stays 0.
            margin = DensityUtils.dpToPx(16.0f).toInt()
        }
        applySurfaceLayout(isPortrait, layoutWidth, layoutHeight, margin, fullScreen)
    }

    /**
     * Called when the surface has been created.
     */
    protected abstract fun onSurfaceCreated()

    /**
     * Update the [SurfaceView] layout according to the [media resolution][videoWidth]
     * and the [required size][layoutWidth]x[layoutHeight]. The full-screen mode is
     * specified by the argument [fullScreen]. A [surfaceMargin] may also be specified.
     */
    protected abstract fun applySurfaceLayout(
        isPortrait: Boolean, layoutWidth: Int, layoutHeight: Int, surfaceMargin: Int, fullScreen: Boolean
    )

    /**
     * Updates the surface background and the controller for the [mediaUnavailable] state;
     * [useSurfaceView] is `true` for a video file.
     */
    protected abstract fun updateVideoBackground(mediaUnavailable: Boolean, useSurfaceView: Boolean)
}

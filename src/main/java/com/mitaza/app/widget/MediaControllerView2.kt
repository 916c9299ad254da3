/*
 * A controller that can limit progress display to one section of the media, described by an
 * OnControllerSection. updateProgress maps the current position to a 0–100 seek bar value,
 * measured either over the whole duration or from the section start to onGetMinEndTime(duration),
 * then updates the time labels. setMediaSection must be called before any method that reads
 * controllerSection, or the !! getter throws; recycle clears it again. While a section is playing,
 * switchPlay ignores requests and the speed text stays hidden.
 */
package com.mitaza.app.widget

import android.content.Context
import android.util.AttributeSet
import com.mitaza.app.utils.TimeUtils
import kotlin.math.max
import app.log.LogWrapper

class MediaControllerView2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SwitchScreenControllerView(context, attrs, defStyleAttr) {

    private val TAG = "MediaControllerView2"

    private var _controllerSection: OnControllerSection? = null

    private val controllerSection get() = _controllerSection!!

    override fun updateProgress(): Int {
        // Returns 0 while the user drags, so timed updates do not move the thumb out from under
        // the finger.
        if (dragging) {
            return 0
        }

        val position = player.getCurrentEffectPosition()

        val duration = player.getDuration()
        // If duration is not positive, the seek bar is left alone and only the labels are updated.
        if (duration > 0) {
            // Section example: start 10000, end 30000, position 15000 gives playTime 20000 and pos
            // 5000*100/20000 = 25. Whole-media example: position 15000 of 60000 also gives 25. The
            // 100L keeps the multiplication in Long, so a large position cannot overflow an Int.
            val pos: Long = if (controllerSection.onGetIsPlaySection()) {
                val playTime = controllerSection.onGetMinEndTime(duration) -
                        controllerSection.onGetPlaySectionStartTime()
                // An empty section would divide by zero, so this returns before the bar and labels
                // are touched.
                if (playTime == 0) {
                    return 0
                }
                (position -
                        controllerSection.onGetPlaySectionStartTime()) * 100L /
                        playTime
            } else {
                position * 100L / duration
            }

            LogWrapper.debug(TAG, "updateProgress: $position, $duration, $pos")
            binding.seekBar.setProgress(pos.toInt(), false)

            // A value over 100 means the position has passed the section end, so the label update
            // is skipped.
            if (pos > 100)
                return position
        }
        if (controllerSection.onGetIsPlaySection()) {
            // The max calls keep both labels from showing a time before the section start; for
            // example, position 5000 with start 10000 shows 10000.
            binding.totalTime.text = TimeUtils.formatClock(
                    max(
                            controllerSection.onGetMinEndTime(duration),
                            controllerSection.onGetPlaySectionStartTime()
                    )
            )
            binding.currentTime.text = TimeUtils.formatClock(
                    max(
                            position,
                            controllerSection.onGetPlaySectionStartTime()
                    )
            )
        } else {
            binding.totalTime.text = TimeUtils.formatClock(duration)
            binding.currentTime.text = TimeUtils.formatClock(position)
        }
        return position
    }

    fun setMediaSection(controllerSection: OnControllerSection) {
        this._controllerSection = controllerSection
    }

    /**
     * True installs a listener that consumes every touch, so the seek bar cannot be dragged; false
     * returns false, so the seek bar handles touches as usual.
     */
    fun prohibitProgressDrag(isDrag: Boolean) {
        if (isDrag) {
            binding.seekBar.setOnTouchListener { _, _ ->
                true
            }
        } else {
            binding.seekBar.setOnTouchListener { _, _ ->
                false
            }
        }
    }

    override fun switchPlay(isPlayer: Boolean?) {
        // While a section is playing, play and pause requests are dropped and never reach the base
        // class.
        if (controllerSection.onGetIsPlaySection() && player.isPlaying()) {
            return
        }
        super.switchPlay(isPlayer)
    }

    /**
     * The callback next runs only in section mode, before the total-time label is set to endTime.
     */
    fun resetControllerCompleted(startTime: String, endTime: String, next: () -> Unit) {
        binding.seekBar.progress = 0
        binding.currentTime.text = startTime
        if (controllerSection.onGetIsPlaySection()) {
            next()
            binding.totalTime.text = endTime
        }
        removeProgressTask()
        switchSpeedPanelVisibility(false)
        showDelayByVideo()
    }

    /**
     * Speed text shows only in full screen and only outside section mode.
     */
    override fun showTvSpeed() {
        val visible = controllerSection.onGetIsPlaySection()
        binding.speedText.visibility = if (!visible && fullScreenState) VISIBLE else GONE
    }

    /**
     * Clears the section first, so the getter throws from then on.
     */
    override fun recycle() {
        _controllerSection = null
        super.recycle()
    }

}

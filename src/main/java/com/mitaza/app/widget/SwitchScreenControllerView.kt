/*
 * Runs an overlay media controller: it inflates the controller layout, wires a seek bar, play
 * buttons, mute toggles and a speed list, and passes user actions to an
 * OnControllerActionListener. Playback state is read through a MediaPlayerControl2. That player
 * must be set with setMediaPlayer before any tap, show or progress call, because the player getter
 * force-unwraps it. Showing the controls starts a self-rescheduling progress runnable that
 * refreshes the seek bar and time labels while playing. It also arms a hide runnable whose delay
 * depends on whether the media counts as a working video. Switching between full screen and inline
 * mode rebuilds the constraint params of the time labels, seek bar and play button, and recycle
 * drops every reference.
 */
package com.mitaza.app.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.log.Logger
import com.mitaza.app.R
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.databinding.MediaController2Binding
import com.mitaza.app.entity.SpeedState
import com.mitaza.app.ui.adapter.SpeedAdapter
import com.mitaza.app.utils.DensityUtils
import com.mitaza.app.utils.TimeUtils
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener
import logging.LoggerHolder
import app.haptic.HapticPlayback

open class SwitchScreenControllerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Nullable holders behind the force-unwrapping binding and player getters, so reading either
     * after recycle, or player before setMediaPlayer, throws.
     */
    private var _binding: MediaController2Binding? = null
    private var _player: MediaPlayerControl2? = null
    /**
     * When null, play, speed, mute and full-screen actions only change this view's own state and
     * nothing is notified.
     */
    var controllerListener: OnControllerActionListener? = null


    private val TAG = SwitchScreenControllerView::class.java.simpleName

    /**
     * Created in init and nulled by recycle; removeCallbacks matches by instance, so post and
     * remove must use these same objects.
     */
    private var taskHide: Runnable? = null
    private var taskDelayedShow: Runnable? = null
    private var mProgressTask: Runnable? = null
    private var seekListener: SeekBar.OnSeekBarChangeListener? = null


    /**
     * Written only through switchHapticMute and switchMediaMute, which also swap the icon and
     * notify the listener.
     */
    var hapticMute = false
        private set
    var musicMute = false
        private set

    /**
     * True while the controls are treated as shown; hide only acts when it is true, and the
     * progress loop reschedules itself only while it holds.
     */
    private var mShowing: Boolean = false
    private var mShowSpeeding: Boolean = false

    private var isFullScreen: Boolean = false

    val fullScreenState: Boolean
        get() = isFullScreen

    /**
     * Assigned in the init block; the touch listener set by initListener hands it every event on
     * this view.
     */
    private val mGestureDetector: GestureDetector

    /**
     * Multiplier taken from the chosen SpeedState; recoverDefaultSpeed resets it to the entry at
     * index 3.
     */
    var speed: Float = 1.0f
        private set

    /**
     * When true, video media is handled like non-video: show uses the long timeout, and in full
     * screen a tap does not hide the controls.
     */
    private var isFailVideo: Boolean = false

    /**
     * Built lazily on first use, which happens in initData during construction; item clicks go to
     * switchSpeed.
     */
    private val adapter: SpeedAdapter by lazy {
        SpeedAdapter().apply {
            itemClickListener = object : RecyclerViewItemClickListener<SpeedState> {
                override fun onItemClicked(position: Int, data: SpeedState, view: View) {
                    switchSpeed(position, data, view)
                }
            }
        }
    }
    val binding: MediaController2Binding get() = _binding!!
    val player: MediaPlayerControl2 get() = _player!!

    /**
     * Does nothing unless shown. A failure to remove the progress callback is logged as a warning,
     * and mShowing is cleared either way.
     */
    private fun hide() {
        if (mShowing) {
            try {
                removeCallbacks(mProgressTask)
                switchVisibility(false)
            } catch (expected: IllegalArgumentException) {
                val tree = LoggerHolder.logger
                tree.localTag.set("MediaController")
                tree.log(Log.WARN, null, "already removed")
            }
            Logger.d(TAG, "hide")
            mShowing = false
        }
    }

    private fun initData() {
        // attachToRoot is true, so the layout is added as a child of this view; this must run only
        // once, and init calls it before initListener, which reads binding.
        _binding = MediaController2Binding.inflate(LayoutInflater.from(context), this, true)
        _binding!!.recycler.adapter = adapter
    }

    /**
     * Relies on seekListener already being assigned, which init does first. The touch listener
     * returns true, so taps on this view's own area go only to the gesture detector.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initListener() {
        binding.seekBar.setOnSeekBarChangeListener(seekListener)
        binding.seekBar.progress = 0
        binding.play.setOnClickListener { switchPlay() }
        binding.ivBottomPlay.setOnClickListener { switchPlay() }
        binding.button.setOnClickListener { switchFullScreen(false) }
        binding.ivScreen.setOnClickListener { switchFullScreen(true) }
        binding.speedText.setOnClickListener { switchSpeedPanelVisibility(true) }
        setOnTouchListener { _, event ->
            mGestureDetector.onTouchEvent(event)
            true
        }
        binding.ivMusicMute.setOnClickListener { switchMediaMute(!musicMute) }
        binding.ivHapticMute.setOnClickListener { switchHapticMute(!hapticMute) }
    }

    //构造对象方法逻辑
    init {
        seekListener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags update the time label here; the actual seek is done once, on
                // release, in onStopTrackingTouch.
                if (!fromUser) {
                    // We're not interested in programmatically generated changes to
                    // the progress bar's position.
                    return
                }

                Logger.d(TAG, "onProgressChanged")
                val duration = player.getDuration()
                // Progress is treated as a percentage: with a duration of 240000 ms and progress
                // 25, the label shows the clock for 60000 ms.
                val newPosition = duration * progress / 100
                val time = TimeUtils.formatClock(newPosition)
                binding.currentTime.text = time
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                Logger.d(TAG, "onStartTrackingTouch")
                // While dragging, updateProgress leaves the seek bar alone and the progress loop
                // stops rescheduling, so the thumb is not pulled back under the finger.
                dragging = true
                if ((player.isPlaying() && mShowing)) {
                    taskHide?.let { removeCallbacks(it) }
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                dragging = false
                val duration = player.getDuration()
                // Dividing by 100L makes the product Long; the result is narrowed back to Int for
                // seekToPosition.
                val newPosition = duration * seekBar.progress / 100L
                Logger.d(
                    TAG, "onStopTrackingTouch  newPos: $newPosition progress :${seekBar.progress}"
                )

                player.seekToPosition(newPosition.toInt())
                if (player.isPlaying() && mShowing) {
                    // The auto-hide is re-armed for 3000 ms after release only when the media is
                    // a working video.
                    if (player.isVideoMedia() && !isFailVideo) {
                        taskHide?.let {
                            removeCallbacks(it)
                            postDelayed(it, 3000)
                        }
                    }
                    // Restarts the progress loop, which stopped rescheduling during the drag.
                    post(mProgressTask)
                }
            }
        }
        // Reschedules itself aligned to 200 ms steps of the position: at position 1050 the next
        // run comes 150 ms later, near 1200. Because it removes itself before posting again,
        // duplicate posts from repeated show calls collapse into one.
        mProgressTask = object : Runnable {
            override fun run() {
                val pos: Int = updateProgress()
                if (!dragging && mShowing && player.isPlaying()) {
                    removeCallbacks(this)
                    postDelayed(this, PROGRESS_DELAY_TIME - pos % PROGRESS_DELAY_TIME)
                }
            }
        }
        mGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // A double tap closes the speed panel and toggles play only when an effect source is
            // loaded.
            override fun onDoubleTap(event: MotionEvent): Boolean {
                Logger.d(TAG, "onDoubleTap")
                switchSpeedPanelVisibility(false)
                if (player.isHasEffectSource()) {
                    switchPlay()
                }
                return true
            }

            // When shown, a tap hides the controls unless the view is in full screen with
            // non-video or failed media. When hidden, it shows them only if an effect source
            // exists.
            override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                Logger.d(TAG, "onSingleTapConfirmed isHasEffectSource: ${player.isHasEffectSource()}")
                switchSpeedPanelVisibility(false)
                if (mShowing) {
                    if ((player.isVideoMedia() && !isFailVideo) || !isFullScreen) {
                        hide()
                    }
                } else {
                    if (player.isHasEffectSource()) {
                        showDelayByVideo()
                    }
                }
                return true
            }
        })
        taskHide = Runnable {
            hide()
        }
        // Reads _player instead of player, so it does nothing rather than throw when no player is
        // set.
        taskDelayedShow = Runnable {
            _player?.let {
                showDelayByVideo()
            }
        }
        initData()
        initListener()
    }

    private fun recoverDefaultSpeed() {
        // Requires at least four speed entries. Updates speed and the label without notifying the
        // listener and without showing the hint toast.
        adapter.selectedIndex = 3
        adapter.notifyDataSetChanged()
        speed = adapter.speeds[adapter.selectedIndex].speed
        binding.speedText.text = adapter.speeds[adapter.selectedIndex].name
    }

    private fun resetDefaultMute() {
        // Each call also notifies the listener with false.
        switchMediaMute(false)
        switchHapticMute(false)
    }


    /**
     * Adapts a HapticPlayback; the current position reported to the progress loop comes from
     * getHapticState.
     */
    open fun setMediaPlayer(delegate: HapticPlayback) {
        _player = object : MediaPlayerControl2 {
            override fun getCurrentEffectPosition(): Int {
                return delegate.getHapticState()
            }

            override fun getDuration(): Int {
                return delegate.getDuration()
            }

            override fun isHasEffectSource(): Boolean {
                return delegate.isHasEffectSource()
            }

            override fun isPlaying(): Boolean {
                return delegate.isPlaying()
            }

            override fun isVideoMedia(): Boolean {
                return delegate.isMuted()
            }

            override fun seekToPosition(pos: Int) {
                delegate.seekToPosition(pos)
            }
        }
    }

    fun setMediaPlayer(player: MediaPlayerControl2) {
        this._player = player
    }

    private fun setTitle(name: String?) {
        binding.title.text = name ?: ""
    }

    fun showDelayByVideo() {
        // 3000 ms for a working video, otherwise 3600000 ms, so the controls stay up for an hour.
        show(if (player.isVideoMedia() && !isFailVideo) DEFAULT_DELAY_TIME else DELAY_LONG_TIME)
    }

    /**
     * Progress is refreshed only on the hidden-to-shown transition. The play icon, visibility and
     * progress loop are refreshed on every call, and a timeout of 0 leaves any pending hide
     * untouched.
     */
    private fun show(timeout: Long) {
        Logger.d(TAG, "show timeout: $timeout")
        if (!mShowing) {
            updateProgress()
            mShowing = true
        }
        updatePausePlayButton()
        switchVisibility(true)
        post(mProgressTask)
        // The pending hide is cancelled before reposting, so repeated shows push the hide back
        // instead of stacking.
        timeout.takeIf { it != 0L }?.let { _ ->
            taskHide?.let {
                removeCallbacks(it)
                postDelayed(it, timeout)
            }
        }
    }

    /**
     * Also sets the speed label. The hint text comes from a localized string with the name
     * substituted, the first occurrence of the name is made bold, and it is shown in a custom
     * toast at the top, offset 50 px.
     */
    private fun showSwitchSpeedHint(name: String) {
        binding.speedText.text = name
        val context = MitaZaApplication.getInstance().createLocalizedContext()
        val speedString = context.resources.getString(R.string.switch_speed_hint)
        val speedContent = String.format(speedString, name)
        val spannableString = SpannableString(speedContent)
        val start = speedContent.indexOf(name)
        val span = StyleSpan(Typeface.BOLD)
        spannableString.setSpan(span, start, start + name.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        val toast = Toast(context)
        val inflate = LayoutInflater.from(context).inflate(R.layout.toast_view, null)
        inflate.findViewById<TextView>(R.id.toast_text).text = spannableString
        toast.setGravity(Gravity.TOP, 0, 50)
        toast.view = inflate
        toast.show()
    }

    private fun switchFullScaleIconVisible(hint: Boolean) {
        binding.ivScreen.visibility = if (hint) VISIBLE else GONE
    }

    /**
     * Stores the flag, swaps the icon, then notifies the listener with the new value.
     */
    private fun switchHapticMute(mute: Boolean) {
        hapticMute = mute
        binding.ivHapticMute.setImageResource(if (hapticMute) R.drawable.media_ic_haptic_mute_select else R.drawable.media_ic_haptic_mute)
        controllerListener?.onSwitchHapticMute(mute)
    }

    private fun switchMediaMute(mute: Boolean) {
        musicMute = mute
        binding.ivMusicMute.setImageResource(if (musicMute) R.drawable.media_ic_music_mute_select else R.drawable.media_ic_music_mute)
        controllerListener?.onSwitchMusicMute(mute)
    }

    open fun switchPlay(isPlayer: Boolean? = null) {
        Logger.d(TAG, "switchPlay isPlayer:${isPlayer} player.isPlaying()：${player.isPlaying()}")
        // An explicit isPlayer overrides the player's state. The listener decides what to do, and
        // only a true result re-shows the controls 10 ms later through taskDelayedShow.
        val playing = isPlayer ?: player.isPlaying()
        val isCompletedListener = controllerListener?.onPlayEvent(playing)
        if (isCompletedListener == true) {
            postDelayed(taskDelayedShow, 10)
        }
    }

    open fun switchVisibility(visible: Boolean) {
        val tree = LoggerHolder.logger
        tree.localTag.set(TAG)
        tree.log(Log.WARN, null, "switchVisibility $visible")
        // Showing makes the title focusable and gives it focus.
        if (visible) {
            binding.controllerLayout.visibility = VISIBLE
            binding.title.isFocusable = true
            binding.title.requestFocus()
        } else {
            binding.controllerLayout.visibility = GONE
        }
    }

    fun switchSpeedOrientation(isPortrait: Boolean) {
        val params: FrameLayout.LayoutParams
        // Portrait: a fixed 160 by 480 dp panel at the bottom end. Landscape: 186 dp wide, full
        // height (-1), vertically centred at the end.
        if (isPortrait) {
            params = FrameLayout.LayoutParams(
                DensityUtils.dpToPx(160f).toInt(),
                DensityUtils.dpToPx(480f).toInt()
            )
            params.gravity = Gravity.END or Gravity.BOTTOM
            binding.speedPanel.setBackgroundResource(2131689484)
        } else {
            params = FrameLayout.LayoutParams(DensityUtils.dpToPx(186f).toInt(), -1)
            params.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            binding.speedPanel.setBackgroundResource(2131689483)
        }
        binding.speedPanel.layoutParams = params
    }

    fun switchSpeedPanelVisibility(visible: Boolean) {
        val isVideoMedia = player.isVideoMedia()
        // Opening the panel on a working video hides the controls first, so the two do not
        // overlap.
        if ((isVideoMedia && !isFailVideo) and visible) {
            hide()
        }
        binding.speedPanel.visibility = if (visible) VISIBLE else GONE
        mShowSpeeding = visible
    }

    private fun switchSpeed(position: Int, data: SpeedState?, view: View) {
        Logger.d(TAG, "switchSpeed SpeedState:${data?.speed}}")
        // The listener hears the new speed only while playing. The hint toast shows regardless,
        // and the panel closes even when data is null.
        data?.let {
            speed = it.speed
            if (player.isPlaying()) {
                controllerListener?.onSpeedChanged(speed)
            }
            showSwitchSpeedHint(it.name)
        }
        switchSpeedPanelVisibility(false)
    }

    private fun toggleController(isFullScreen: Boolean) {
        // Leaving full screen clears any active mute and notifies the listener before the flag
        // changes.
        if (hapticMute && !isFullScreen) switchHapticMute(false)
        if (musicMute && !isFullScreen) switchMediaMute(false)
        this.isFullScreen = isFullScreen
        binding.bottomLayout.apply {
            setPadding(0, 0, 0, DensityUtils.dpToPx(if (isFullScreen) 30f else 6f).toInt())
            if (isFullScreen) {
                setBackgroundResource(R.drawable.media_controller_background)
            } else {
                background = null
            }
        }
        binding.layMediaControllerTop.visibility = if (isFullScreen) VISIBLE else GONE
        binding.play.visibility = if (isFullScreen) GONE else VISIBLE
        binding.ivBottomPlay.visibility = if (isFullScreen) VISIBLE else GONE
        binding.currentTime.apply {
            // New params replace the XML ones, so only the margins set here survive. In full
            // screen the current time sits between ivBottomPlay and the seek bar, vertically
            // aligned; inline it sits under the seek bar's start. -2 is WRAP_CONTENT.
            val layoutParams = ConstraintLayout.LayoutParams(-2, -2)
            layoutParams.marginStart = DensityUtils.dpToPx(15f).toInt()
            layoutParams.bottomMargin = DensityUtils.dpToPx(2f).toInt()
            layoutParams.topToTop = if (isFullScreen) binding.seekBar.id else ConstraintLayout.LayoutParams.UNSET
            layoutParams.startToStart = if (isFullScreen) ConstraintLayout.LayoutParams.UNSET else binding.seekBar.id
            layoutParams.startToEnd = if (isFullScreen) binding.ivBottomPlay.id else ConstraintLayout.LayoutParams.UNSET
            layoutParams.bottomToBottom = if (isFullScreen) binding.seekBar.id else ConstraintLayout.LayoutParams.UNSET
            layoutParams.endToStart = if (isFullScreen) binding.seekBar.id else ConstraintLayout.LayoutParams.UNSET
            layoutParams.topToBottom = if (isFullScreen) ConstraintLayout.LayoutParams.UNSET else binding.seekBar.id
            binding.currentTime.layoutParams = layoutParams
            textSize = if (isFullScreen) 14f else 10f
            includeFontPadding = isFullScreen
        }
        binding.seekBar.apply {
            // Width 0 lets the constraints size the bar: between currentTime and totalTime in full
            // screen, and from the bottom layout's start to ivScreen inline.
            val layoutParams = ConstraintLayout.LayoutParams(0, -2)
            layoutParams.startToStart = if (isFullScreen) ConstraintLayout.LayoutParams.UNSET else binding.bottomLayout.id
            layoutParams.endToStart = if (isFullScreen) binding.totalTime.id else binding.ivScreen.id
            layoutParams.startToEnd = if (isFullScreen) binding.currentTime.id else ConstraintLayout.LayoutParams.UNSET
            this.layoutParams = layoutParams
        }
        binding.play.apply {
            // Changes the existing params object in place instead of assigning a new one.
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.width = if (isFullScreen) DensityUtils.dpToPx(68f).toInt() else -2
            params.height = if (isFullScreen) DensityUtils.dpToPx(68f).toInt() else -2
        }
        toggleFullSpeed(isFullScreen)
    }

    private fun toggleFullSpeed(isFullScreen: Boolean) {
        Logger.d(TAG, "updateFullSpeed full:$isFullScreen section：§")
        // The full-screen icon shows only inline and for video media.
        switchFullScaleIconVisible(!isFullScreen && player.isVideoMedia())
        binding.totalTime.apply {
            // In full screen totalTime sits after the seek bar and before speedText; inline it
            // sits under the seek bar's end.
            val layoutParams = ConstraintLayout.LayoutParams(-2, -2)
            layoutParams.topToTop = if (isFullScreen) binding.seekBar.id else ConstraintLayout.LayoutParams.UNSET
            layoutParams.bottomToBottom = if (isFullScreen) binding.seekBar.id else ConstraintLayout.LayoutParams.UNSET
            layoutParams.startToEnd = if (isFullScreen) binding.seekBar.id else ConstraintLayout.LayoutParams.UNSET
            layoutParams.endToEnd = if (isFullScreen) ConstraintLayout.LayoutParams.UNSET else binding.seekBar.id
            layoutParams.endToStart = if (isFullScreen) binding.speedText.id else ConstraintLayout.LayoutParams.UNSET
            layoutParams.topToBottom = if (isFullScreen) ConstraintLayout.LayoutParams.UNSET else binding.seekBar.id
            layoutParams.marginEnd = DensityUtils.dpToPx(15f).toInt()
            layoutParams.bottomMargin = DensityUtils.dpToPx(2f).toInt()
            this.layoutParams = layoutParams
            textSize = if (isFullScreen) 14f else 10f
            setIncludeFontPadding(isFullScreen)
        }
        showTvSpeed()
    }

    open fun showTvSpeed() {
        // The speed label is visible only in full screen.
        binding.speedText.visibility = if (isFullScreen) VISIBLE else GONE
    }

    open fun updateProgress(): Int {
        // While dragging it returns 0 and touches no view, which also stops the progress loop.
        if (dragging) return 0
        val position = player.getCurrentEffectPosition()
        val duration = player.getDuration()
        if (duration > 0) {
            // Long math keeps 100 * position from overflowing: position 45000 with duration 180000
            // gives 25. With a duration of 0 the bar is left unchanged, but both labels still
            // update.
            val pos = 100L * position / duration
            binding.seekBar.progress = pos.toInt()
        }
        val time = TimeUtils.formatClock(duration)
        binding.totalTime.text = time
        binding.currentTime.text = TimeUtils.formatClock(position)
        return position
    }

    fun updateViewByVideo(isFailVideo: Boolean, hasVideo: Boolean) {
        val format =
            "updateViewByVideo hasVideo:${player.isVideoMedia()} isFailVideo:${isFailVideo}"
        Logger.d(TAG, format)
        // The stored flag affects later timeouts, taps and the speed panel; the icon follows
        // hasVideo, not the player.
        this.isFailVideo = isFailVideo
        switchFullScaleIconVisible((hasVideo && !isFullScreen))
    }

    private fun updatePausePlayButton() {
        Logger.d(TAG, "updatePausePlayButton : ${player.isPlaying()}")
        if (player.isPlaying()) {
            binding.play.setImageResource(R.drawable.media_ic_pause)
            binding.ivBottomPlay.setImageResource(R.drawable.media_ic_pause_bottom)
        } else {
            binding.play.setImageResource(R.drawable.media_ic_play)
            binding.ivBottomPlay.setImageResource(R.drawable.media_ic_play_bottom)
        }
    }

    /**
     * Set only by the seek listener and by recycle.
     */
    var dragging = false
        private set

    fun hideTask() {
        // Posting rather than running defers the hide to the next message-loop turn, after
        // dropping any earlier pending hide.
        removeCallbacks(taskHide)
        post(taskHide)
    }

    fun runTaskHide() {
        // Runs immediately on the calling thread, without cancelling any pending post.
        taskHide?.run()
    }

    fun runTaskDelayedShow() {
        taskDelayedShow?.run()
    }

    fun speedPanelClick(v: View) {
        switchSpeedPanelVisibility(true)
    }


    override fun onDetachedFromWindow() {
        // Unhooks the seek bar and cancels all three pending runnables so none of them runs
        // against a detached view.
        super.onDetachedFromWindow()
        _binding?.seekBar?.setOnSeekBarChangeListener(null)
        removeCallbacks(mProgressTask)
        removeCallbacks(taskHide)
        removeCallbacks(taskDelayedShow)
    }

    fun prepared(name: String, isVideoMedia: Boolean) {
        Logger.d(TAG, "prepared name:$name} isVideoMedia:$isVideoMedia")
        // A new item starts as a working video with the speed panel closed.
        isFailVideo = false
        switchSpeedPanelVisibility(false)
        setTitle(name)
        // Video in full screen re-lays out the speed and total-time views and clears both mutes;
        // non-video leaves full screen.
        if (isVideoMedia) {
            if (isFullScreen) {
                toggleFullSpeed(true)
                resetDefaultMute()
            }
        } else {
            if (isFullScreen) switchFullScreen(false)
        }
        switchFullScaleIconVisible(!isFullScreen && isVideoMedia)
        recoverDefaultSpeed()
    }

    /**
     * Cancels only the progress loop and clears every reference, after which the binding and
     * player getters throw.
     */
    open fun recycle() {
        removeCallbacks(mProgressTask)
        dragging = false
        mShowing = false
        controllerListener = null
        seekListener = null
        _player = null
        _binding = null
        taskHide = null
        mProgressTask = null
        taskDelayedShow = null
    }

    fun switchFullScreen(full: Boolean) {
        Logger.d(TAG, "switchFullScreen full:$full}")
        // The listener hears first, then the speed panel closes and the layout is rebuilt for the
        // new mode.
        controllerListener?.onToggleFullScreen(full)
        switchSpeedPanelVisibility(false)
        toggleController(full)
    }

    fun removeProgressTask() {
        removeCallbacks(mProgressTask)
    }

    fun resetControllerCompleted() {
        // Stops the progress loop, closes the panel, then shows the controls with the
        // media-dependent timeout.
        removeProgressTask()
        switchSpeedPanelVisibility(false)
        showDelayByVideo()
    }

    companion object {
        @JvmStatic
        fun exitFullScreenClick(view: SwitchScreenControllerView, v: View) {
            view.switchFullScreen(false)
        }

        /**
         * Milliseconds: the progress step, the video auto-hide delay, and the long delay used for
         * everything else.
         */
        const val PROGRESS_DELAY_TIME = 200L
        const val DEFAULT_DELAY_TIME = 3000L
        const val DELAY_LONG_TIME: Long = 3600000L
    }
}

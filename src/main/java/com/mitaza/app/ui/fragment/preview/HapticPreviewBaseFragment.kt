/*
 * An abstract preview screen that plays a media file together with a haptic track through the
 * player it inherits, and shows a download-progress overlay and a receive-error overlay. The view
 * binding exists from onCreateView to onDestroyView, and every method reaches it with !!.
 * onViewCreated connects the surface, player listeners, controller adapter and back handling.
 * onSurfaceCreated then loads the file and calls resetPlay, which prepares the data source.
 * switchFullScreen, despite its name, starts or pauses playback. mainHandler2 runs resetTask,
 * which resets a video when its allowed time runs out, and downloadProgressTask, which advances
 * the simulated download progress.
 */
package com.mitaza.app.ui.fragment.preview

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.HandlerCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.R
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.core.MediaScreenFragment
import com.mitaza.app.databinding.FragmentHapticMediaPreviewBinding
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.utils.DensityUtils
import com.mitaza.app.utils.StoragePaths
import com.mitaza.app.utils.TimeUtils
import ui.extensions.setRoundedOutline
import java.io.File
import kotlinx.coroutines.launch
import app.log.LogWrapper

/**
 * 体感预览界面的抽象基类。
 *
 * 继承自 [MediaScreenFragment]，在其基础上增加体感效果支持：
 * - 绑定 [FragmentHapticMediaPreviewBinding]（媒体预览布局 + 下载进度覆盖层）。
 * - 管理体感文件生命周期（准备、播放、重置）。
 * - 跟踪体感回放状态。
 * - 处理下载进度覆盖层和接收错误覆盖层。
 *
 * 子类需实现媒体地址、体感文件、媒体类型、最大播放时长和起始位置等抽象方法。
 *
 * @see MediaScreenFragment
 */
abstract class HapticPreviewBaseFragment : MediaScreenFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so any method called outside that
     * window throws a NullPointerException.
     */
    var binding: FragmentHapticMediaPreviewBinding? = null

    /**
     * The only handler for resetTask and downloadProgressTask; its messages are asynchronous, so
     * sync barriers on the main looper do not hold them back.
     */
    val mainHandler2: Handler = HandlerCompat.createAsync(Looper.getMainLooper())

    /**
     * Set only by updatePlayState, and true only for a video whose haptics are ready.
     */
    var isEffectPlaying = false
    /**
     * True after resetPlay and false after a pause; switchFullScreen uses it to choose between
     * getStartPosition and the player's current haptic position.
     */
    var isFreshStart = true
    var isPlayRequested = false
    /**
     * Set to getInitialHapticState after a successful prepare and back to DEFAULT_FLAG2 by
     * stopPlayback(Boolean).
     */
    var hapticState = 0
    var hasPendingPlay = false
    /**
     * Read only to log elapsed times.
     */
    var startTimeMillis = 0L
    /**
     * Simulated byte count, grown by currentFakeSpeed on each tick and zeroed when the overlay
     * hides.
     */
    var currentFakeSize = 0
    var currentFakeSpeed = 0

    /** 移除自身后重置播放。 */
    val resetTask: Runnable? = object : Runnable {
        override fun run() {
            // Removing itself first drops any second queued copy, so one scheduled reset runs only
            // once.
            mainHandler2.removeCallbacks(this)
            resetPlay()
        }
    }

    /** 模拟下载进度：每 100 毫秒按 [currentFakeSpeed] 递增，最多显示到 99%。 */
    val downloadProgressTask: Runnable = object : Runnable {
        // Example with allSize 1000 and speed 30: the first tick shows 3%, and the thirty-fourth
        // reaches 1020, which gives 102, shown as 99 until the overlay hides.
        override fun run() {
            val allSize = getDownloadTotalSize2()
            // Returns without reposting, so an unknown size ends the loop until
            // showDownloadProgress posts it again.
            if (allSize <= 0) return
            LogWrapper.Logger.debug(
                getLogTag(),
                "downloadProgressTask currentFakeSize $currentFakeSize allSize $allSize currentFakeSpeed $currentFakeSpeed"
            )
            currentFakeSize += currentFakeSpeed
            // The 100L turns the multiplication into Long arithmetic, so a large Int count cannot
            // overflow here.
            var percent = currentFakeSize * 100L / allSize
            if (percent >= 100L) percent = 99L
            updateDownloadProgress(percent.coerceAtLeast(0L).toInt())
            // Reposts itself, so it ticks every 100 ms until removeCallbacks or onDestroyView
            // stops it.
            mainHandler2.postDelayed(this, 100L)
        }
    }

    // ── 生命周期 ──

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        // Forces portrait on these devices, and navigateBack reverses this before leaving.
        if (MitaZaApplication.getInstance().isDoubleTrackDevices) {
            BaseNavigationFragment.toggleActivityOrientation(this, isPortrait = true)
        }
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base class's returned view is discarded; the screen's layout comes only from this
        // binding.
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = FragmentHapticMediaPreviewBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes the surface and controller to the base class before the player is set up below.
        bindViews(binding!!.surface, binding!!.surfaceController)
        binding!!.surface.setRoundedOutline(DensityUtils.dpToPx(8F))
        lifecycleScope.launch { updateProgressDragState() }
        val callback = PreviewCompletionCallback(this)
        player!!.prepareWithCallbacks(callback, null)
        // Completion plays again; an error shows the receive-error overlay.
        player!!.setListeners(
            { startPlayback2() },
            { },
            { _, _, _ -> setReceiveErrorVisible(true); true }
        )
        // The back icon and the system back button both go through navigateBack, so both get the
        // orientation handling.
        binding!!.imageBack.setOnClickListener { navigateBack() }
        binding!!.surfaceController.setMediaSection(PreviewControllerAdapter(this))
        val backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateBack()
            }
        }
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears every pending task before binding is nulled, because both tasks reach binding
        // through the methods they call.
        mainHandler2.removeCallbacksAndMessages(null)
        binding = null
    }

    // ── 抽象方法 ──

    /** 返回媒体地址。 */
    abstract fun getMediaUrl(): String?

    /** 返回体感文件。 */
    abstract fun getHapticFile(): File?

    /** 当前媒体是否为视频类型。 */
    abstract fun isVideoMedia(): Boolean

    /** 允许的最大播放时长（毫秒）。 */
    abstract fun getMaxPlayTime(): Int

    /** 媒体文件的起始位置（毫秒）。 */
    abstract fun getStartPosition(): Int

    // ── 可选逻辑 ──

    open fun getMaxAmplitude(): Int = 255

    /**
     * With the default 0, the simulated counter never moves.
     */
    open fun getDownloadSpeed2(): Int = 0

    /**
     * With the default 0, downloadProgressTask returns on its first tick.
     */
    open fun getDownloadTotalSize2(): Int = 0

    open fun getPlaybackMode(): Int = DEFAULT_FLAG2

    /**
     * When false, showDownloadProgress only switches the overlay and never starts or stops the
     * simulation.
     */
    open fun isProgressEnabled(): Boolean = false

    open fun getInitialHapticState(): Int = 0

    open fun getExtraOffset(): Int = 0

    // ── 布局与播放 ──

    final override fun onSurfaceCreated() {
        // Without a media URL nothing loads. A null haptic file skips only updateMediaVisibility,
        // and resetPlay still runs.
        if (getMediaUrl() != null) {
            updateMediaVisibility()
            resetPlay()
        }
    }

    final override fun applySurfaceLayout(
        isLandscape: Boolean,
        surfaceWidth: Int,
        surfaceHeight: Int,
        controllerHeight: Int,
        isPortrait: Boolean
    ) {
        // The arguments come from the base class; this method only applies them to the controller
        // and surface views.
        binding!!.surfaceController.switchSpeedOrientation(isLandscape)
        binding!!.surface.holder.setFixedSize(surfaceWidth, surfaceHeight)
        val params = binding!!.surface.layoutParams as ConstraintLayout.LayoutParams
        params.height = surfaceHeight
        params.width = surfaceWidth
        // The same controllerHeight margin is set on all four sides of the surface.
        params.setMargins(controllerHeight, controllerHeight, controllerHeight, controllerHeight)
        // Portrait uses no fixed ratio and pins the bottom to layPreviewPlay. Otherwise the view is
        // 16:9 and the bottom constraint is cleared.
        params.dimensionRatio = if (isPortrait) null else "16:9"
        params.bottomToBottom = if (isPortrait) binding!!.layPreviewPlay.id else ConstraintLayout.LayoutParams.UNSET
    }

    // ── 内部方法 ──

    /**
     * 加载体感文件，并根据文件类型更新 [binding.cover] 的可见性和按钮文字。
     */
    fun updateMediaVisibility() {
        // A null haptic file leaves the cover and hint as they were.
        val mediaFile = getHapticFile() ?: return
        loadMedia(mediaFile, isFullScreen())
        // The check is case-sensitive, so "clip.MP4" counts as a non-mp4 and shows the cover.
        mediaFile.name.let { name ->
            if (name.endsWith(".mp4")) {
                binding!!.cover.visibility = View.GONE
                binding!!.tvCoverHint.setText(R.string.string_request_success)
            } else {
                binding!!.cover.visibility = View.VISIBLE
                binding!!.tvCoverHint.setText(R.string.string_button_begin)
            }
        }
    }

    /**
     * 停止播放，重新准备体感文件并重置控制器进度。
     */
    fun resetPlay() {
        // The duration is read before stopping. The end label shows the smaller of this duration
        // and getMaxPlayTime: for 90000 and 60000 it shows formatClock(60000).
        val maxDuration = player!!.getDuration()
        stopPlayback(true)
        LogWrapper.Logger.debug(getLogTag(), "resetPlay duration：${System.currentTimeMillis() - startTimeMillis}")
        prepareHapticFile()
        if (isFullScreen()) {
            val hapticMute = binding!!.surfaceController.hapticMute
            player!!.setHapticMute(StoragePaths.maxNameLength, hapticMute)
        }
        // The next start in switchFullScreen then begins at getStartPosition and not at the old
        // position.
        isFreshStart = true
        val startPos = if (isVideoMedia()) getStartPosition() else 0
        // The seek lambda is handed to the controller, which decides when it runs.
        binding!!.surfaceController.resetControllerCompleted(TimeUtils.formatClock(startPos), TimeUtils.formatClock(minOf(maxDuration, getMaxPlayTime())))
            { player!!.seekToPosition(startPos) }
    }

    /**
     * 准备体感文件；非视频或剩余播放时长超过 1 秒时启用剪切。
     */
    fun prepareHapticFile() {
        try {
            // Non-video media always cuts. For a video with max 5000 and start 4500, the 500 left
            // is not above 1000, so it does not cut.
            val cutMode = !isVideoMedia() || getMaxPlayTime() - getStartPosition() > 1000L
            try {
                // Media file, haptic string, sync time, amplitude, frequency, cut.
                player!!.setDataSource(
                    getHapticFile(), getMediaUrl(),
                    1000,
                    getMaxAmplitude(), getPlaybackMode(),
                    cutMode
                )
            } catch (e: Exception) {
                // Returning here skips the hapticState update, so the previous value stays. The
                // outer catch handles errors thrown by the subclass getters.
                LogWrapper.Logger.error(getLogTag(), "Prepare Media Error", e)
                return
            }
            hapticState = getInitialHapticState()
        } catch (e: Exception) {
            LogWrapper.Logger.error(getLogTag(), "Prepare Haptic file Error", e)
        }
    }

    /**
     * 体感就绪且媒体为视频时置 [isEffectPlaying] 并清除请求标记，否则清除 [isEffectPlaying]。
     */
    fun updatePlayState() {
        // Non-video media always leaves isEffectPlaying false.
        if (player!!.isHapticReady() && isVideoMedia()) {
            isEffectPlaying = true
            isPlayRequested = false
            hasPendingPlay = false
        } else {
            isEffectPlaying = false
        }
    }

    /**
     * 显示或隐藏下载进度覆盖层。
     *
     * 全屏模式下不处理。
     */
    fun showDownloadProgress(visible: Boolean) {
        LogWrapper.Logger.debug(getLogTag(), "showDownloadProgress-> $visible")
        // In full screen nothing changes, neither the overlay nor the simulation.
        if (binding!!.surfaceController.fullScreenState) return
        binding!!.progressDownload.progress = 0
        binding!!.layDownloadProgress.visibility = if (visible) View.VISIBLE else View.GONE
        // The controller is hidden while the overlay is visible and shown again when it hides.
        binding!!.surfaceController.visibility = if (visible) View.GONE else View.VISIBLE
        val progressTask = downloadProgressTask
        if (visible) {
            setReceiveErrorVisible(false)
            // Opening the overlay also hides the error overlay and stops playback with the
            // controller delay.
            stopPlayback(true)
            if (isProgressEnabled()) {
                // The speed is read once per showing, not on each tick.
                currentFakeSpeed = getDownloadSpeed2()
                mainHandler2.postDelayed(progressTask, 0L)
            }
        } else if (isProgressEnabled()) {
            // The counter is zeroed on hide, so the next showing starts from 0.
            currentFakeSize = 0
            mainHandler2.removeCallbacks(progressTask)
        }
    }

    /**
     * 隐藏下载进度覆盖层并停止模拟进度。全屏模式下不处理。
     */
    fun hideDownloadProgress() {
        // Unlike showDownloadProgress(false), this leaves the controller's visibility alone and
        // always stops the simulation, whatever isProgressEnabled returns.
        if (binding!!.surfaceController.fullScreenState) return
        binding!!.layDownloadProgress.visibility = View.GONE
        binding!!.progressDownload.progress = 0
        currentFakeSize = 0
        mainHandler2.removeCallbacks(downloadProgressTask)
    }

    /**
     * 在下载进度覆盖层可见时更新进度文字和进度条。全屏模式下不处理。
     */
    fun updateDownloadProgress(progress: Int) {
        if (binding!!.surfaceController.fullScreenState) return
        // Ticks that arrive while the overlay is hidden change nothing.
        if (binding!!.layDownloadProgress.visibility == View.VISIBLE) {
            binding!!.textDownloadProgress.text = "${getString(2131952089)} $progress%"
            binding!!.progressDownload.progress = progress
        }
    }

    /**
     * 设置接收错误覆盖层的可见性。
     */
    fun setReceiveErrorVisible(visible: Boolean) {
        // The full-screen check also prevents hiding the error overlay while in full screen.
        if (binding!!.surfaceController.fullScreenState) return
        LogWrapper.Logger.debug(getLogTag(), "showReceiveError")
        binding!!.layDownloadFail.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 视频时禁止拖动进度条并显示 [binding.sectionHint]，否则允许拖动并隐藏。
     */
    @SuppressLint("ClickableViewAccessibility")
    fun updateProgressDragState() {
        // Only video disables dragging, and the hint appears only then.
        binding!!.surfaceController.prohibitProgressDrag(isVideoMedia())
        binding!!.sectionHint.visibility = if (isVideoMedia()) View.VISIBLE else View.GONE
    }

    /**
     * 切换效果播放。
     *
     * @param callId true=暂停播放，false=开始播放
     * @return false=视频起始位置超过媒体时长，未切换
     */
    final override fun switchFullScreen(callId: Boolean): Boolean {
        val maxDuration = player!!.getDuration()
        // The maxDuration > 0 check lets an unknown duration through. isDurationExceeded has no
        // such check: with duration 0 and start 100, this passes but isDurationExceeded returns
        // true.
        if (isVideoMedia() && getStartPosition() > maxDuration && maxDuration > 0) {
            Snackbar.make(binding!!.root, R.string.string_card_not_support, Snackbar.LENGTH_LONG).show()
            return false
        }
        LogWrapper.Logger.debug(getLogTag(), "notifySwitchEffectPlay $callId")
        if (!callId) {
            getMediaUrl()
            val hapticFile = getHapticFile()
            // Example: for a fresh video with duration 60000, max 30000 and start 10000, the reset
            // is scheduled 20000 ms ahead.
            val playPos = if (isVideoMedia()) { if (isFreshStart) getStartPosition() else player!!.getHapticState() } else 0
            // Non-video playback gets no scheduled reset.
            if (isVideoMedia()) scheduleResetPlay(playPos)
            updatePlayState()
            if (hapticFile != null) {
                startTimeMillis = System.currentTimeMillis()
                LogWrapper.Logger.debug(getLogTag(), "mediaStart ${System.currentTimeMillis() - startTimeMillis}")
                LogWrapper.Logger.debug(getLogTag(), "addResetTask getCurrentEffectPosition :${player!!.getHapticState()}")
            }
            startPlayback()
            player!!.setSpeed(binding!!.surfaceController.speed)
        } else {
            // Pausing cancels the pending reset. On resume it is rescheduled from the player's
            // current haptic position, with the remaining time worked out again.
            isFreshStart = false
            player!!.pause()
            if (isVideoMedia()) {
                resetTask?.let { mainHandler2.removeCallbacks(it) }
            }
        }
        return true
    }

    /**
     * 根据全屏状态调整视图圆角、关闭按钮与体感信息的可见性、
     * 系统 UI 显示/隐藏、背景颜色以及控制器的约束。
     *
     * @param isFullScreen true表示进入全屏模式
     */
    final override fun setFullScreenMode(isFullScreen: Boolean) {
        // Square corners in full screen, and the same 8dp as onViewCreated otherwise.
        val cornerRadius = if (isFullScreen) 0f else DensityUtils.dpToPx(8F)
        binding!!.surface.setRoundedOutline(cornerRadius)
        val isInfoVisible = !isFullScreen
        binding!!.imageBack.visibility = if (isInfoVisible) View.VISIBLE else View.GONE
        binding!!.layHapticInfo.visibility = if (isInfoVisible) View.VISIBLE else View.GONE
        if (isFullScreen) hideSystemUi() else setLayoutStable()
        // With no context, such as when detached, the background colour is left unchanged.
        context?.let {
            binding!!.layPreviewPlay.setBackgroundColor(
                ContextCompat.getColor(it, if (isFullScreen) android.R.color.black else android.R.color.transparent)
            )
        }
        val childId = if (isFullScreen) binding!!.layPreviewPlay.id else binding!!.screen.id
        // Size 0 with all four sides constrained fills the parent, layPreviewPlay in full screen and
        // screen otherwise. This replaces the whole params object, so earlier margins are dropped.
        ConstraintLayout.LayoutParams(0, 0).apply {
            topToTop = childId; startToStart = childId; endToEnd = childId; bottomToBottom = childId
        }.also { binding!!.surfaceController.layoutParams = it }
    }

    /**
     * 在剩余播放时长（取媒体时长与最大播放时长的较小值）结束后执行 [resetTask]。
     */
    fun scheduleResetPlay(playPos: Int) {
        // Example: duration 60000, max 30000 and playPos 35000 give -5000, so the reset is posted
        // at once.
        val maxDuration = player!!.getDuration()
        val safeDuration = minOf(maxDuration, getMaxPlayTime())
        val delayMs = safeDuration - playPos
        startTimeMillis = System.currentTimeMillis()
        resetTask?.let { task ->
            if (delayMs > 0) mainHandler2.postDelayed(task, delayMs.toLong())
            else mainHandler2.post(task)
        }
    }

    /**
     * 开始体感效果播放并重置控制器 UI。
     */
    fun startPlayback2() {
        // The hint becomes visible even when the duration check below ends the method.
        binding!!.tvCoverHint.visibility = View.VISIBLE
        if (isDurationExceeded()) return
        player!!.setSpeed(binding!!.surfaceController.speed)
        updatePlayState()
        if (isVideoMedia()) {
            // This is the completion listener's path, so each completion returns a video to its
            // start position and schedules a new reset.
            player!!.seekToPosition(getStartPosition())
            scheduleResetPlay(getStartPosition())
        }
        if (getHapticFile() != null) {
            startPlayback()
        } else {
            // With no haptic file, the media plays alone only if a URL exists, and the cover is
            // shown over it.
            binding!!.tvCoverHint.setText(R.string.string_secure_privacy)
            if (getMediaUrl() != null) {
                if (isDurationExceeded()) return
                startPlayback()
                binding!!.cover.visibility = View.VISIBLE
            }
        }
        LogWrapper.Logger.debug(getLogTag(), "mediaStart setMediaAlign to seekTo ${System.currentTimeMillis() - startTimeMillis}")
        binding!!.surfaceController.showDelayByVideo()
    }

    /**
     * 显示提示对话框（尚未显示时）。
     */
    fun showAlertDialog() {
        // Looking the dialog up by tag reuses any existing instance, and the isAdded check stops a
        // second one from being shown.
        var dialog = childFragmentManager.findFragmentByTag("MitaZaAlertDialog") as? MitaZaAlertDialog
        if (dialog == null) {
            dialog = MitaZaAlertDialog.FluentBuilder().apply {
                title = getString(R.string.string_encryption_status)
                positiveText = getString(R.string.string_continue)
                message = getString(R.string.string_data_protection)
                negativeListener = EmptyDialogListener()
                positiveListener = HapticDialogListener(this@HapticPreviewBaseFragment)
            }.build()
        }
        if (dialog.isAdded) return
        dialog.show(childFragmentManager, "MitaZaAlertDialog")
    }

    /**
     * 视频的起始位置超过媒体时长时提示并返回 true。
     */
    fun isDurationExceeded(): Boolean {
        // Non-video media never counts as exceeded.
        if (isVideoMedia()) {
            val maxDuration = player!!.getDuration()
            if (getStartPosition() > maxDuration) {
                Snackbar.make(binding!!.root, R.string.string_card_not_support, Snackbar.LENGTH_LONG).show()
                return true
            }
        }
        return false
    }

    /**
     * 停止体感播放，可选在控制器中显示延迟。
     *
     * @param withDelay 有媒体地址时是否调用控制器的延迟显示。
     */
    fun stopPlayback(withDelay: Boolean) {
        LogWrapper.Logger.debug(getLogTag(), "stopPlay $withDelay")
        // The haptic state is reset and the pending reset cancelled before the no-argument
        // stopPlayback runs.
        hapticState = DEFAULT_FLAG2; resetTask?.let { mainHandler2.removeCallbacks(it) }
        stopPlayback()
        if (withDelay && getMediaUrl() != null) binding!!.surfaceController.showDelayByVideo()
    }

    /**
     * 返回上一页；双声道设备先切换方向，延迟 100 毫秒后返回。
     */
    fun navigateBack() {
        // The orientation change from onAttach is undone first, and the back-stack pop runs 100 ms
        // later on the root view.
        if (MitaZaApplication.getInstance().isDoubleTrackDevices) {
            BaseNavigationFragment.toggleActivityOrientation(this, isPortrait = false)
            binding!!.root.postDelayed({ BaseNavigationFragment.popBackStackOrDefault(this) }, 100L)
        } else {
            BaseNavigationFragment.popBackStackOrDefault(this)
        }
    }

    companion object {
        /**
         * Used both as the default playback mode and as the value hapticState returns to on stop.
         */
        const val DEFAULT_FLAG2 = 0
    }
}

/*
 * Runs the haptic pattern editor: onCreateView inflates the main binding and binds the top and
 * bottom layouts from it, and onViewCreated hands this fragment to click, gesture, touch and
 * observer helpers before loading the project from arguments into PatternViewModel. The pattern
 * view's selected index drives the panels, with -1 meaning no selection; updateSelectionState
 * copies the selected entry of viewModel.heObject.pattern into the start, duration, intensity and
 * frequency controls, or shows the summary instead. Step edits from increase and decrease go
 * through applyChange. The bindings exist only from onCreateView until onDestroy, which the !!
 * accesses rely on.
 */
package com.mitaza.app.ui.fragment.pattern

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.helper.widget.TrackPositionAction
import androidx.fragment.app.viewModels
import coil.memory.FileUtil
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.MainClickDispatcher
import com.mitaza.app.R
import com.mitaza.app.core.AppUtils
import com.mitaza.app.databinding.FragmentPatternBinding
import com.mitaza.app.databinding.LayoutPatternBottomBinding
import com.mitaza.app.databinding.LayoutPatternTopBinding
import com.mitaza.app.entity.he.HeContinuous
import com.mitaza.app.entity.he.HeProjectInfo
import com.mitaza.app.entity.type.AudioEditStatus
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.fragment.community.CommunityClickListener
import com.mitaza.app.ui.fragment.main.CreatorHelper
import com.mitaza.app.ui.fragment.pattern.viewmodel.PatternViewModel
import app.haptic.render.HapticPatternUtil.eventDuration
import app.haptic.render.HapticPatternUtil.eventFrequency
import app.haptic.render.HapticPatternUtil.eventIntensity
import app.haptic.render.HapticPatternUtil.isContinuous
import app.haptic.render.HapticPatternUtil.isTransient
import app.ui.listener.ClickDispatcher2
import app.log.LogWrapper
import java.util.Locale

/**
 * Haptic pattern editor fragment
 */
class PatternFragment : BasePatternFragment() {
    companion object {
        const val DEFAULT_VALUE2 = 0
    }

    // view binders
    var mainBinding: FragmentPatternBinding? = null
    var bottomBinding: LayoutPatternBottomBinding? = null
    var topBinding: LayoutPatternTopBinding? = null
    /**
     * Both detectors are created in onViewCreated with listeners that receive this fragment, so
     * they are null until the view exists.
     */
    var scaleDetector: ScaleGestureDetector? = null
    var gestureDetector: GestureDetector? = null
    /**
     * The viewModel getter reads this lazy value, so the model is created through
     * MitaZaViewModelFactory.instance on first access.
     */
    val viewModelLazy = viewModels<PatternViewModel> { MitaZaViewModelFactory.instance }
    /**
     * Attached to coordinatorLayout in onViewCreated, so touches on that layout are handled here.
     */
    @SuppressLint("ClickableViewAccessibility")
    val touchListener = PatternTouchListener(this)

    //观察事件流
    var eventObserver : PatternObserver2? = PatternObserver2(this, 1)
    /**
     * 导入音频
     * @param path 音频路径
     */
    override fun importMediaAndSyncPattern(path: String) {
        // An empty path is ignored; otherwise the audio is accepted only when its duration is at
        // most 30000 and CreatorHelper.containsPath agrees, else the limit dialog appears if
        // isShowLimitHint is set and saveAudioLimitState runs in its callback.
        if (path.isNotEmpty()) {
            val duration = CreatorHelper.getDuration(path)
            // 符合条件的音频
            if (duration <= 30000 && CreatorHelper.containsPath(path)) {
                val limit = viewModel.heObject.patternDuration
                // Audio shorter than the pattern needs the dialog first: with duration 12000 and
                // patternDuration 15000, removeRedundantEvent, the dirty flag and setAudioPath run
                // only inside the dialog callback, whereas an equal or longer clip is set at once.
                if (duration < limit) { // 移除多余事件
                    showRemoveEventDialog(duration) {
                        viewModel.removeRedundantEvent(duration)
                        // Refreshes the panels because removing events can change the list the
                        // selected index points into.
                        updateSelectionState()
                        viewModel.isDirty = true
                        viewModel.setAudioPath(path, duration)
                        updateAudioStatus(AudioEditStatus.DefaultAudio, FileUtil.fileName(path))
                    }
                } else {
                    viewModel.isDirty = true
                    viewModel.setAudioPath(path, duration)
                    updateAudioStatus(AudioEditStatus.DefaultAudio, FileUtil.fileName(path))
                }
            } else if (viewModel.isShowLimitHint) {
                // 不符合条件打开限制弹窗
                showAudioLimitDialog { viewModel.saveAudioLimitState() }
            }
        }
    }

    override fun showPermissionHint2(show: Boolean) {
        mainBinding!!.layPermissionHint.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showSnack2(tip: String) {
        Snackbar.make(mainBinding!!.coordinatorLayout, tip, Snackbar.LENGTH_LONG).show()
    }

    /**
     * 修改事件实现
     * @param type 类型：起始时间，持续时间，强度，锐度
     * @param value 移动值
     */
    fun applyChange(type: Int, value: Int, moveValue: Boolean) {
        // Marking dirty here makes execExitWith show the save prompt for an existing pattern.
        viewModel.isDirty = true

        // When moveValue is true, value is a step (+1 or -1 from increase/decrease) and the
        // view returns the resulting value. When it is false, value is applied as an absolute
        // value.
        var ret = value
        // Types 1 to 4 map to start, duration, intensity and frequency; any other type returns
        // before logging and redrawing.
        when (type) {
            1 -> {
                // Example: increase(1) calls applyChange(1, 1, true), so moveEvent(1) steps the
                // selected event and its returned start is shown in eventStart, which then takes
                // focus.
                ret = if (moveValue) mainBinding!!.pattern.moveEvent(value) else value
                eventStart.time = ret
                eventStart.updateTimeText()
                focusEventFragment(eventStart)
            }
            2 -> {
                // changeDuration also receives viewModel.ratio, the curve segment proportions that
                // updateRatios keeps for the selected continuous event.
                ret = if (moveValue) mainBinding!!.pattern.changeDuration(value,viewModel.ratio) else value
                eventDuration.time = ret
                eventDuration.updateTimeText()
                focusEventFragment(eventDuration)
            }
            3 -> {
                ret = if (moveValue) mainBinding!!.pattern.changeIntensity(value) else value
                eventIntensity.time = ret
                eventIntensity.updateTimeText()
                focusEventFragment(eventIntensity)
            }
            4 -> {
                ret = if (moveValue) mainBinding!!.pattern.changeFrequency(value) else value
                // For a transient event the duration is read back from the event after the
                // frequency change and shown, so that control matches the event before frequency
                // takes focus.
                if (viewModel.heObject.pattern!![mainBinding!!.pattern.selected].isTransient()) {
                    eventDuration.time = viewModel.heObject.pattern!![mainBinding!!.pattern.selected].eventDuration()
                    eventDuration.updateTimeText()
                    focusEventFragment(eventDuration)
                }

                eventFreq.time = ret
                eventFreq.updateTimeText()
                focusEventFragment(eventFreq)
            }
            else -> return
        }

        LogWrapper.instance.debug(TAG, "change --->>> type: $type,  ret:  $ret, value: $value")
        mainBinding!!.pattern.invalidate()
    }

    //确认并退出
    fun execExitWith() {
        // A new pattern with no events and no audio exits without saving; any other new pattern
        // prompts with exit_with_new; an existing one prompts with exit_with_exist only when
        // dirty, and otherwise exits. The return branches leave before any dialog.
        val tips = if (viewModel.isNewlyCreated && viewModel.heObject.pattern!!.size == 0 && !viewModel.isHasAudio) {
            //无波形数据 且 未设置音频
            exitWithoutSaving()
            return
        } else if (viewModel.isNewlyCreated) {
            getString(R.string.exit_with_new)
        } else if (viewModel.isDirty) { //波形数据有变化就进行保存操作
            getString(R.string.exit_with_exist)
        } else {
            exitWithoutSaving()
            return
        }
        showConfirmDialog(tips) { viewModel.save() }
    }

    val viewModel: PatternViewModel
        get() = viewModelLazy.value

    /**
     * Fills the summary panel shown when nothing is selected with the event count and
     * patternDuration.
     */
    fun updateEventSummary() {
        bottomBinding!!.tvEventCount.text = viewModel.heObject.pattern!!.size.toString()
        bottomBinding!!.tvPatternDuration.text = viewModel.heObject.patternDuration.toString()
    }

    fun clearSelection() {
        // Only acts when something is selected; the scroll mode is reset to SCROLL_NONE along with
        // the selection.
        if (mainBinding!!.pattern.selected != -1) {
            mainBinding!!.pattern.selected = -1
            updateSelectionState()
            viewModel.scrollMode = viewModel.SCROLL_NONE
            mainBinding!!.pattern.invalidate()
        }
    }

    // The names the click dispatchers call updateSelectionState by.
    fun refreshUi() = updateSelectionState()
    fun refreshPattern() = updateSelectionState()
    fun refreshState() = updateSelectionState()

    /**
     * 更新Selection状态
     */
    fun updateSelectionState() {
        // -1 means no event is selected: the selected-event panel becomes INVISIBLE, the three
        // event buttons are disabled and the summary is shown with fresh counts.
        val selected = mainBinding!!.pattern.selected
        if (selected == -1) {
            bottomBinding!!.laySelectedEvent.visibility = View.INVISIBLE
            topBinding!!.ivEditCurve.isEnabled = false
            topBinding!!.ivCopyEvent.isEnabled = false
            topBinding!!.ivDeleteEvent.isEnabled = false
            if (bottomBinding!!.layPatternSummary.visibility != View.VISIBLE ) { bottomBinding!!.layPatternSummary.visibility = View.VISIBLE }
            updateEventSummary()
        } else {
            //修改UI
            bottomBinding!!.subtitle2Text.text = String.format(Locale.getDefault(), getString(R.string.event), selected + 1)
            //修改start
            val heEvent = viewModel.heObject.pattern!![selected]
            // event is asserted non-null, so a pattern entry without an event throws here.
            eventStart.time = heEvent.event!!.relativeTime
            eventStart.updateTimeText()

            //修改时长
            eventDuration.time = heEvent.eventDuration()
            //修改强度
            eventIntensity.time = heEvent.eventIntensity()
            //修改锐度
            eventFreq.time = heEvent.eventFrequency()

            //联动更新UI
            if (heEvent.isTransient()) {
                // For a transient event the duration fragment is deactivated and hidden, fragment1
                // is removed from layout and curve editing is disabled; the continuous branch
                // reverses each of these.
                bottomBinding!!.tvEventType.setText(R.string.selection)
                eventDuration.setActive(false)
                // commitAllowingStateLoss lets the hide commit even after the fragment's state has
                // been saved.
                childFragmentManager.beginTransaction().hide(eventDuration).commitAllowingStateLoss()
                bottomBinding!!.fragment1.visibility = View.GONE
                topBinding!!.ivEditCurve.isEnabled = false

            } else {
                bottomBinding!!.tvEventType.setText(R.string.deleteEventString)
                eventDuration.setActive(true)
                childFragmentManager.beginTransaction().show(eventDuration).commitAllowingStateLoss()
                bottomBinding!!.fragment1.visibility = View.VISIBLE
                topBinding!!.ivEditCurve.isEnabled = true
            }
            eventDuration.updateTimeText()
            eventIntensity.updateTimeText()
            eventFreq.updateTimeText()
            bottomBinding!!.laySelectedEvent.visibility = View.VISIBLE
            topBinding!!.ivCopyEvent.isEnabled = true
            topBinding!!.ivDeleteEvent.isEnabled= true
            if (bottomBinding!!.layPatternSummary.visibility == View.VISIBLE) {
                bottomBinding!!.layPatternSummary.visibility = View.GONE
            }
        }
        focusEventFragment(null)
    }

    /**
     * Clears the selection first, then requests only the permissions AppUtils reports as denied
     * and shows the permission hint.
     */
    fun requestReadStorage() {
        clearSelection()
        permissionLauncher!!.launch(AppUtils.getDeniedPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE).toTypedArray())
        showPermissionHint2(true)
    }

    /**
     * Besides stopping the player, resets the play icon and playState, which ExecEditEventCallback
     * checks before editing.
     */
    fun stopPlayback2() {
        stopPlayback()
        topBinding!!.ivPlay.setImageResource(R.mipmap.ic_play)
        viewModel.playState = false
    }

    /**
     * Disabling also swaps the audio name's end drawable to ic_audio_message; enabling restores
     * ic_op_delete.
     */
    fun setTopControlsDisabled(disabled: Boolean) {
        if (disabled) {
            topBinding!!.layAudio.isEnabled = false
            topBinding!!.ivAudioState.isEnabled = false
            topBinding!!.tvAudioName.isEnabled = false
            topBinding!!.tvAudioName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_audio_message, 0)
        } else {
            topBinding!!.ivAudioState.isEnabled = true
            topBinding!!.layAudio.isEnabled = true
            topBinding!!.tvAudioName.isEnabled = true
            topBinding!!.tvAudioName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_op_delete, 0)
        }
    }

    /**
     * 根据音频编辑状态更新音频控件
     */
    @SuppressLint("SetTextI18n")
    fun updateAudioStatus(status: AudioEditStatus, pathName: String?) {
        // MuteAudio mutes and stops playback when the pattern is null or empty; DeleteAudio only
        // swaps to the add-audio button and leaves mute unchanged; any other status unmutes and
        // shows the audio row, renaming it only for a non-null pathName.
        if (status == AudioEditStatus.MuteAudio) {
            setMuted(true)
            viewModel.mute = true
            topBinding!!.ivAudioState.setImageResource(R.drawable.ic_mute)
            if (viewModel.heObject.pattern.isNullOrEmpty()) { stopPlayback2() }
        } else if (status == AudioEditStatus.DeleteAudio) {
            topBinding!!.ivAddAudio.visibility = View.VISIBLE
            topBinding!!.layAudio.visibility = View.GONE
        } else {
            setMuted(false)
            viewModel.mute = false
            topBinding!!.ivAddAudio.visibility = View.GONE
            topBinding!!.layAudio.visibility = View.VISIBLE
            topBinding!!.ivAudioState.setImageResource(R.drawable.ic_music)
            topBinding!!.ivAudioState.isEnabled = true
            if (pathName != null) { topBinding!!.tvAudioName.text = pathName }
        }
    }

    /**
     * Only a selected continuous event gets ratios; with nothing selected or a transient event the
     * previous ratio list stays as it was.
     */
    fun updateRatios() {
        if (mainBinding!!.pattern.selected == -1 ) { return }
        val heEvent = viewModel.heObject.pattern!![mainBinding!!.pattern.selected]
        if (!heEvent.isContinuous()) { return }

        val continuous = heEvent.event as HeContinuous?
        val duration = continuous!!.duration.toFloat()
        viewModel.ratio.clear()

        val count = continuous.parameters.curve.size
        // Each ratio is a curve segment's time span over the event duration: curve times 0, 200
        // and 500 with duration 500 give 0.4 and 0.6; fewer than two points leave the list empty.
        for (i in 1 until count) {
            viewModel.ratio.add((continuous.parameters.curve[i].time - continuous.parameters.curve[i - 1].time)/duration)
        }
    }

    /**
     * A step of +1 makes applyChange ask the pattern view for the resulting value.
     */
    override fun increase(type: Int) {
        applyChange(type, 1, true)
    }

    override fun decrease(type: Int) {
        applyChange(type, -1,true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View { //关联布局
        // Calls super first, then inflates without attaching, since the fragment manager adds the
        // returned root.
        super.onCreateView(inflater, container, savedInstanceState)
        mainBinding = FragmentPatternBinding.inflate(inflater, container, false)
        // The bottom layout is bound from the root, and the top layout from coordinatorLayout.
        bottomBinding = LayoutPatternBottomBinding.bind(mainBinding!!.root)
        topBinding = LayoutPatternTopBinding.bind(mainBinding!!.coordinatorLayout)
        return mainBinding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the bindings and eventObserver here releases them; any later !! access on them
        // throws.
        eventObserver = null
        mainBinding = null
        bottomBinding = null
        topBinding = null
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // Stopping playback on every onStop keeps audio from continuing while the fragment is not
        // visible.
        stopPlayback2()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideBottomNavigation()
        hideSystemUi()
        mainBinding!!.coordinatorLayout.setOnApplyWindowInsetsListener(PatternWindowInsetsListener(this))
        // ivEditCurve, ivCopyEvent and ivDeleteEvent stay disabled until an event is selected.
        topBinding!!.ivEditCurve.isEnabled = false
        topBinding!!.ivCopyEvent.isEnabled = false
        topBinding!!.ivDeleteEvent.isEnabled = false
        // The helpers below receive this fragment; the same listener classes are reused with a
        // different integer per button.
        gestureDetector = GestureDetector(requireContext(), PatternGestureListener(this))
        scaleDetector = ScaleGestureDetector(requireContext(), PatternScaleListener(this))
        topBinding!!.ivClearSelection.setOnClickListener(PatternEditClickListener(this, 0))
        topBinding!!.ivAddTransient.setOnClickListener(CommunityClickListener(this,5))
        topBinding!!.ivAddContinuous.setOnClickListener(PatternInsertClickListener(this, 0))
        topBinding!!.ivPlay.setOnClickListener(PatternPlayClickListener(this, 0))

        topBinding!!.ivEditCurve.setOnClickListener(PatternEditClickListener(this, 1))
        topBinding!!.ivCopyEvent.setOnClickListener(ClickDispatcher2(this, 12))
        topBinding!!.ivDeleteEvent.setOnClickListener(MainClickDispatcher(this, 11))

        // errorEventFlow and maxDuration are observed with viewLifecycleOwner, so the observers
        // stop with the view.
        viewModel.errorEventFlow.observe(viewLifecycleOwner, PatternObserver(this, 1))
        topBinding!!.ivAddAudio.setOnClickListener(PatternInsertClickListener(this, 1))
        topBinding!!.layAudio.setOnClickListener(PatternPlayClickListener(this, 1))
        viewModel.maxDuration.observe(viewLifecycleOwner, PatternIndexObserver(this))

        mainBinding!!.coordinatorLayout.setOnTouchListener(touchListener)
        // post queues TrackPositionAction on coordinatorLayout's message queue instead of running
        // it during onViewCreated.
        mainBinding!!.coordinatorLayout.post(TrackPositionAction(this, 3))
        //设置返回监听器
        addBackPressedListener {
            // Back is ignored while the guide is showing; otherwise it leaves the editor.
            if (guideView?.isVisibleGuide() != true) {
                execExitWith()
            }
        }
        //设置播放器回调
        configurePlayer(MediaPlayerCallback(this))
        // The first callback stops playback when the model reports no audio.
        player!!.prepareWithCallbacks({
            if (!viewModel.isHasAudio) { stopPlayback2() }
        }, null)

        // 观察数据
        viewModel.eventFlow.observe(viewLifecycleOwner, eventObserver!!)
        LogWrapper.instance.debug(TAG, "onSingleTapUp: select 初始化")
        viewModel.getGuideState().observe(viewLifecycleOwner,PatternObserver(this, 0))

        var project: HeProjectInfo? = null
        if (arguments != null) {
            // Without arguments, or without a project under "PatternActivity_Project", load gets
            // an empty name and position -1.
            project = requireArguments().getParcelable("PatternActivity_Project")
        }
        val name = project?.name ?: ""
        val position = project?.position ?: -1
        showDefaultLoading(this)
        //加载数据
        viewModel.load(name, position)
        // isNewlyCreated is read right after load returns: a new pattern shows the new-pattern
        // hint, an existing one shows the summary with its name.
        if (viewModel.isNewlyCreated) {
            bottomBinding!!.layNewPatternHint.visibility = View.VISIBLE
            bottomBinding!!.layPatternSummary.visibility = View.GONE
        } else {
            bottomBinding!!.layPatternSummary.visibility = View.VISIBLE
            bottomBinding!!.tvPatternName.text = viewModel.patternName
        }
        viewModel.getIsFirstGuide()
    }
}

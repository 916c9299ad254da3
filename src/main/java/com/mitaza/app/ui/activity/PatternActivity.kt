/*
 * Hosts the pattern editor. Touch, pinch and gesture input select and reshape the haptic events
 * drawn in patternView, and four TimeFragment steppers show and nudge the selected event's start,
 * duration, intensity and frequency. Each edit goes through PatternViewModel, and then the
 * activity refreshes the selection panel, the ratio list and the counters and redraws the views.
 * Audio is added through a permission request, a system picker and a length check;
 * ChooseAudioAction removes events when the audio is shorter than the pattern. Result launchers
 * are registered as fields, and the view-model event observer is attached in onStart and removed
 * in onStop.
 */
package com.mitaza.app.ui.activity

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.mitaza.app.R
import com.mitaza.app.core.MediaNavigationActivity
import com.mitaza.app.databinding.ActivityPatternBinding
import com.mitaza.app.entity.he.HeContinuous
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.entity.he.HeProjectInfo
import com.mitaza.app.entity.type.AudioEditStatus
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.activity.viewmodel.PatternViewModel
import com.mitaza.app.ui.fragment.time.TimeFragment
import com.mitaza.app.util.getFileAbsolutePath
import com.mitaza.app.util.getFileBaseName
import com.mitaza.app.util.he.getDuration
import com.mitaza.app.util.he.getIntensity
import com.mitaza.app.util.he.getSharpness
import com.mitaza.app.util.he.isContinuous
import com.mitaza.app.widget.pattern.PatternView2
import com.mitaza.app.widget.popupwindow.EditAudioPopupWindow

import e.c.a.e_2

import java.util.Locale

class PatternActivity : MediaNavigationActivity(), TimeFragment.TimeFragmentListener {

    /**
     * Set in onCreate and cleared in onDestroy; every access uses !!, so nothing may reach it
     * after onDestroy.
     */
    private var binding: ActivityPatternBinding? = null
    private var scaleDetector: ScaleGestureDetector? = null
    private var gestureDetector: GestureDetector? = null
    /**
     * changeValue treats type 1 as start, 2 as duration, 3 as intensity and 4 as frequency, the
     * same numbers passed to newInstance here.
     */
    private val eventStartFragment: TimeFragment by lazy {
        TimeFragment.newInstance(1)
    }
    private val eventDurationFragment: TimeFragment by lazy {
        TimeFragment.newInstance(2)
    }
    private val eventIntensityFragment: TimeFragment by lazy {
        TimeFragment.newInstance(3)
    }
    private val eventFreqFragment: TimeFragment by lazy {
        TimeFragment.newInstance(4)
    }
    private val editAudioPopupWindow: EditAudioPopupWindow by lazy {
        EditAudioPopupWindow(this)
    }
    val viewModel: PatternViewModel by viewModels { MitaZaViewModelFactory }

    /**
     * Called back by the steppers. isClick true makes changeValue ask patternView to apply a
     * one-step change and show the value it returns, not the raw plus or minus 1.
     */
    override fun increase(type: Int) {
        changeValue(type, 1, true)
    }

    override fun decrease(type: Int) {
        changeValue(type, -1, true)
    }


    @SuppressLint("SetTextI18n", "FragmentLiveDataObserve")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPatternBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        // A listener replaces the root's own inset handling. Returning the insets unchanged leaves
        // the content under the system bars hidden just below.
        binding!!.coordinatorRoot.setOnApplyWindowInsetsListener { _, insets -> insets }
        // Edit, copy and delete stay disabled until updateSelectedEventUi sees a selected event.
        binding!!.thirdImage.isEnabled = false
        binding!!.fourthImage.isEnabled = false
        binding!!.fifthImage.isEnabled = false
        supportFragmentManager
            .beginTransaction()
            .add(R.id.third_fragment, eventStartFragment)
            .add(R.id.fifth_fragment, eventDurationFragment)
            .add(R.id.sixth_fragment, eventIntensityFragment)
            .add(R.id.fourth_fragment, eventFreqFragment)
            .commit()

        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

        gestureDetector = GestureDetector(this, PatternGestureListener(this))
        scaleDetector = ScaleGestureDetector(this, PatternScaleListener(this))

        // After align, the selected event's ratio list is rebuilt before the counters and steppers
        // refresh, and then both views redraw.
        binding!!.sixthImage.setOnClickListener {
            viewModel.align()
            updateRatio()
            updateCountAndDuration()
            resetOtherFragments(null)

            binding!!.patternView.invalidate()
            binding!!.trackView.invalidate()
        }

        // Undo and redo can replace the selected event's curve, so the ratio list and the detail
        // panel are refreshed before redrawing.
        binding!!.secondImage.setOnClickListener {
            viewModel.undo()

            updateRatio()
            updateSelectedEventUi()

            binding!!.patternView.invalidate()
            binding!!.trackView.invalidate()
        }

        binding!!.firstImage.setOnClickListener {
            viewModel.redo()

            updateRatio()
            updateSelectedEventUi()

            binding!!.patternView.invalidate()
            binding!!.trackView.invalidate()
        }

        // playState picks the branch. Starting clears the selection, switches the icon to pause
        // and then calls startPlayback.
        binding!!.twelfthImage.setOnClickListener {
            if (viewModel.playState) {
                stopEffectPlayback()
            } else {
                clearSelection()
                viewModel.playState = true
                binding!!.twelfthImage.setImageResource(R.mipmap.ic_player_pause)
                startPlayback()
            }
        }

        // With no selection (-1), nothing opens. Otherwise the editor gets the index and the
        // event, and editEventLauncher writes its result to whichever index is selected when it
        // returns.
        binding!!.thirdImage.setOnClickListener {
            val selected = binding!!.patternView.selected
            if (selected == -1)
                return@setOnClickListener
            editEventLauncher.launch(
                Intent(this, EditEventActivity::class.java).apply {
                    putExtra(
                        "EditEventActivity",
                        EditEventActivity.Params(
                            selected,
                            viewModel.getHeObject().pattern!![selected]
                        )
                    )
                }
            )
        }

        binding!!.fourthImage.setOnClickListener {
            viewModel.copyEvent()
            updateSelectedEventUi()
            updateCountAndDuration()
            binding!!.patternView.invalidate()
        }

        binding!!.fifthImage.setOnClickListener {
            viewModel.deleteEvent()
            updateSelectedEventUi()
            updateCountAndDuration()
            binding!!.patternView.invalidate()
        }

        viewModel.errorEventFlow.observe(this) {
            SnackUtils.showSnack(binding!!.root, it.toString())
        }

        binding!!.tenthImage.setOnClickListener {
            requestAudioPermission()
        }

        // The audio menu opens only when the project already has audio, and the chosen status goes
        // straight to applyAudioStatus.
        binding!!.eleventhImage.setOnClickListener {
            if (viewModel.isHasAudio()) {
                editAudioPopupWindow.show(binding!!.eleventhImage) { status ->
                    applyAudioStatus(status)
                }
            }
        }

        viewModel.maxDuration.observe(this) {
            binding!!.trackView.onMaxDuringChanged(it)
        }

        // Each play callback invalidates trackView so it is redrawn while playing.
        mediaDelegate!!.setOnPlayListener({
            binding!!.trackView.invalidate()
        }, null, null)

        // When the player completes, effect playback is stopped only for projects without audio.
        mediaDelegate!!.setOnCompletionListener({
            if (!viewModel.isHasAudio())
                stopEffectPlayback()
        }, null)

        // For guide states 3 and 4 the editing buttons are disabled. Checking secondImage first
        // means this runs only while they are still enabled.
        viewModel.guideState.observe(this) {
            if (it == 3 || it == 4) {
                if (binding!!.secondImage.isEnabled) {
                    binding!!.secondImage.isEnabled = false
                    binding!!.firstImage.isEnabled = false
                    binding!!.sixthImage.isEnabled = false
                    binding!!.fourthImage.isEnabled = false
                    binding!!.fifthImage.isEnabled = false
                    binding!!.thirdImage.isEnabled = false
                    binding!!.eleventhImage.isEnabled = false
                }
            }
        }

        // A missing project extra loads with an empty name and position -1. isNewlyCreated is read
        // after load to choose which layout shows.
        val declaredField = intent.getParcelableExtra<HeProjectInfo>(
            "PatternActivity_Project"
        )

        initNavigation()

        viewModel.load(declaredField?.name ?: "", declaredField?.position ?: -1)
        if (viewModel.isNewlyCreated) {
            binding!!.firstLayout.visibility = View.VISIBLE
            binding!!.thirdLayout.visibility = View.GONE
        } else {
            binding!!.thirdLayout.visibility = View.VISIBLE
            binding!!.fifthLabel.text = viewModel.name
        }

        viewModel.getIsFirstGuide()
    }

    /**
     * Leaves without asking when nothing would be lost: a new project with no events and no audio,
     * or an existing one that is not dirty. Otherwise a dialog asks. The yes button only calls
     * save and dismisses, without finishing here; the no button finishes with RESULT_CANCELED.
     */
    private fun showExitDialog() {
        val msg = if (viewModel.isNewlyCreated) {
            if (viewModel.getHeObject().pattern!!.size == 0 && !viewModel.isHasAudio()) {
                setResult(Activity.RESULT_CANCELED)
                finish()
                return
            } else {
                getString(R.string.exit_with_new)
            }
        } else {
            if (viewModel.isDirty()) {
                getString(R.string.exit_with_exist)
            } else {
                setResult(Activity.RESULT_CANCELED)
                finish()
                return
            }
        }
        AlertDialog.Builder(this, R.style.AppDialog)
            .setMessage(msg)
            .setPositiveButton(R.string.dialog_yes_save) { dialog, _ ->
                viewModel.save()
                dialog.dismiss()
            }
            .setNegativeButton(R.string.dialog_no_cancel) { dialog, _ ->
                dialog.cancel()
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            .create()
            .show()
    }


    override fun onBackPressed() {
        // Back is ignored while fourthLayout is showing.
        if (binding!!.fourthLayout.visibility == View.VISIBLE) {
            return
        }
        showExitDialog()
    }

    /**
     * The observer is nulled after onStop has already removed it, so the !! in onStart and onStop
     * is not reached again.
     */
    override fun onDestroy() {
        super.onDestroy()
        editAudioPopupWindow.recycle()
        eventFlowObserver = null
        binding = null
    }

    /**
     * Handles one-shot view-model events. Both exit results finish the activity: failure with
     * RESULT_CANCELED, success with RESULT_OK and the event's data. ChooseAudio starts the same
     * permission flow as the add-audio button.
     */
    private var eventFlowObserver: Observer<PatternViewModel.Event>? = Observer {
        when (it) {
            is PatternViewModel.Event.ExitFailure -> {
                it.exception.printStackTrace()
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            is PatternViewModel.Event.ExitSuccess -> {
                setResult(Activity.RESULT_OK, it.data)
                finish()
            }
            PatternViewModel.Event.ChooseAudio -> {
                requestAudioPermission()
            }
        }
    }


    /**
     * Observing from onStart and removing in onStop means events arrive only while the activity is
     * started; stopping also halts effect playback.
     */
    override fun onStart() {
        super.onStart()
        viewModel.eventFlow.observe(this, eventFlowObserver!!)
    }

    override fun onStop() {
        super.onStop()
        stopEffectPlayback()
        viewModel.eventFlow.removeObserver(eventFlowObserver!!)
    }

    /**
     * On ACTION_DOWN the touch is mapped into pattern coordinates. Example: a touch at x 500 with
     * trackView at window x 100 and scrolled by 300 gives 700. With an event selected, scrollMode
     * becomes the first match of duration handle, intensity handle, event body, else NONE; with
     * nothing selected it keeps its previous value.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            val horizontal = ev.x - viewModel.patternViewPos[0] + binding!!.trackView.scrollX
            val vertical = ev.y - viewModel.patternViewPos[1] - binding!!.patternView.top
            e_2.a(logTag()).b(3, null, "onTouchEvent: Down, x=${ev.x}real x=$horizontal,real y=$vertical")
            if (binding!!.patternView.selected != -1) {
                viewModel.scrollMode =
                    if (binding!!.patternView.isChangeDuration(horizontal, vertical)) {
                        viewModel.SCROLL_CHANGE_DURATION
                    } else if (binding!!.patternView.isChangeIntensity(
                            horizontal,
                            vertical
                        )
                    ) {
                        viewModel.SCROLL_CHANGE_INTENSITY
                    } else if (binding!!.patternView.isSelectEvent(horizontal, vertical)) {
                        viewModel.SCROLL_EVENT
                    } else {
                        viewModel.SCROLL_NONE
                    }
            }
        }
        // The scale detector sees every event; the gesture detector and trackView get events only
        // while no pinch is in progress. trackView gets them only when scrollMode is NONE, so
        // dragging an event does not also scroll the track. On API 29+ a deep press turns off long
        // press.
        var onTouchEvent = scaleDetector!!.onTouchEvent(ev)
        if (Build.VERSION.SDK_INT >= 29 && ev.classification == MotionEvent.CLASSIFICATION_DEEP_PRESS) {
            gestureDetector!!.setIsLongpressEnabled(false)
        }
        if (!scaleDetector!!.isInProgress) {
            onTouchEvent = gestureDetector!!.onTouchEvent(ev)
            if (viewModel.scrollMode == viewModel.SCROLL_NONE)
                binding!!.trackView.onTouchEvent(ev)
        }
        // The result is the OR of the default handling and the last detector's result.
        return super.onTouchEvent(ev) or onTouchEvent
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Fills patternViewPos with trackView's window location, which onTouchEvent subtracts. It
        // is refreshed on each focus change, once layout has placed the view.
        binding!!.trackView.getLocationInWindow(viewModel.patternViewPos)
    }

    @SuppressLint("SetTextI18n")
    private fun updateCountAndDuration() {
        // Called after any change to the event list, so the count and the total duration stay
        // current.
        binding!!.sixthLabel.text = viewModel.getHeObject().pattern!!.size.toString()
        binding!!.firstLabel.text = viewModel.getHeObject().patternDuration.toString()
    }

    /**
     * 清除PatternView的选中状态
     */
    fun clearSelection() {
        // Does nothing when there is no selection. Otherwise it also resets scrollMode, so the
        // next drag does not act on the old event.
        if (binding!!.patternView.selected != -1) {
            binding!!.patternView.selected = -1
            updateSelectedEventUi()
            viewModel.scrollMode = viewModel.SCROLL_NONE
            binding!!.patternView.invalidate()
        }
    }

    /**
     * 根据[PatternView2.selected]的变化更新当前选中事件的UI
     */
    @SuppressLint("SetTextI18n", "FragmentLiveDataObserve")
    fun updateSelectedEventUi() {
        val selected = binding!!.patternView.selected
        // With no selection, the detail panel is hidden, edit, copy and delete are disabled,
        // thirdLayout returns and the counters are refreshed.
        if (selected == -1) {
            binding!!.linearContainer.visibility = View.INVISIBLE
            binding!!.thirdImage.isEnabled = false
            binding!!.fourthImage.isEnabled = false
            binding!!.fifthImage.isEnabled = false
            if (binding!!.thirdLayout.visibility != View.VISIBLE) {
                binding!!.thirdLayout.visibility = View.VISIBLE
            }
            updateCountAndDuration()
        } else {
            // The shown number is 1-based: selected 0 is formatted as event 1.
            binding!!.secondLabel.text =
                String.format(Locale.getDefault(), getString(R.string.event), selected + 1)
            val event = viewModel.getHeObject().pattern!![selected]
            eventStartFragment.value = event.event!!.relativeTime
            eventStartFragment.updateValue()
            eventDurationFragment.value = event.getDuration()
            eventIntensityFragment.value = event.getIntensity()
            eventFreqFragment.value = event.getSharpness()
            // A transient event gets a hidden, non-editable duration stepper and no edit button; a
            // continuous event gets all three back. commitAllowingStateLoss lets this run even
            // after the state has been saved.
            if (event.event!!.eventType == HeObject.HeEvent.HeHapticEvent.HeEventType.TRANSIENT) {
                binding!!.thirdLabel.setText(R.string.time_interval)
                eventDurationFragment.setEditable(false)
                supportFragmentManager
                    .beginTransaction()
                    .hide(eventDurationFragment)
                    .commitAllowingStateLoss()
                binding!!.durationGroup.visibility = View.GONE
                binding!!.thirdImage.isEnabled = false
            } else {
                binding!!.thirdLabel.setText(R.string.duration)
                eventDurationFragment.setEditable(true)
                supportFragmentManager
                    .beginTransaction()
                    .show(eventDurationFragment)
                    .commitAllowingStateLoss()
                binding!!.durationGroup.visibility = View.VISIBLE
                binding!!.thirdImage.isEnabled = true
            }
            eventDurationFragment.updateValue()
            eventIntensityFragment.updateValue()
            eventFreqFragment.updateValue()
            binding!!.linearContainer.visibility = View.VISIBLE
            binding!!.fourthImage.isEnabled = true
            binding!!.fifthImage.isEnabled = true
            if (binding!!.thirdLayout.visibility == View.VISIBLE) {
                binding!!.thirdLayout.visibility = View.GONE
            }
        }
        // All four steppers are reset on every selection refresh.
        resetOtherFragments(null)
    }

    /**
     * 请求文件读写权限,反馈弹窗信息
     */
    private val audioPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { map ->
        val failedContent = StringBuilder()
        // Each refused permission appends the storage name; granted ones add nothing.
        map.forEach { (permission, success) ->
            if (!success) {
                failedContent.append(getString(R.string.external_storage))
            }
        }

        if (failedContent.isNotEmpty()) {
            val tips = getString(R.string.no_permission, failedContent.subSequence(0, failedContent.length - 1))
            SnackUtils.showSnack(binding!!.root, tips)
        } else {
            // The picker opens only when nothing was refused.
            chooseAudioLauncher.launch(null)
        }
    }

    /**
     * 请求读取存储权限,授权后打开系统文件选择
     */
    fun requestAudioPermission() {
        clearSelection()
        // Only permissions not yet granted are requested. If READ_EXTERNAL_STORAGE is already
        // granted, an empty array is launched, the callback gets an empty map, and the picker
        // opens directly.
        val requiredPermissions = arrayOf(READ_EXTERNAL_STORAGE)
        audioPermissionLauncher.launch(
            requiredPermissions.filter {
                ContextCompat.checkSelfPermission(
                    this@PatternActivity,
                    it
                ) != PackageManager.PERMISSION_GRANTED
            }.toTypedArray()
        )
    }

    /**
     * 用于接收系统响应音频的Uri并返回路径
     */
    private val chooseAudioLauncher =
        registerForActivityResult(object : ActivityResultContract<Unit, String?>() {
            override fun createIntent(context: Context, input: Unit?) =
                Intent(Intent.ACTION_GET_CONTENT).apply {
                    type = "audio/*"
                    addCategory(Intent.CATEGORY_OPENABLE)
                }

            // A cancelled pick passes a null Uri on to getFileAbsolutePath, and the callback below
            // returns early on a null or empty path.
            override fun parseResult(resultCode: Int, intent: Intent?): String? {
                val uri = if (resultCode == Activity.RESULT_OK) {
                    intent?.data
                } else {
                    null
                }
                return getFileAbsolutePath(this@PatternActivity, uri)
            }
        }) {
            if (it.isNullOrEmpty()) {
                return@registerForActivityResult
            }

            val mediaDuration = getMediaDuring(it)
            // Audio longer than MaxLimitTime, or not recognised as audio, is rejected. A hint
            // appears only when isShowLimitHint is set.
            if (mediaDuration > MaxLimitTime || !isAudioType(it)) {
                if (viewModel.isShowLimitHint) {
                    showAudioLimitHintDialog()
                }
                return@registerForActivityResult
            }

            val duration = viewModel.getHeObject().patternDuration
            // Audio shorter than the pattern needs confirmation, because events past its end will
            // be removed. For example, pattern 5000 with audio 3000 goes to the dialog with a
            // ChooseAudioAction, while audio 6000 is attached at once below.
            if (mediaDuration < duration) {
                showRemoveEventHintDialog(
                    mediaDuration,
                    ChooseAudioAction(
                        this@PatternActivity,
                        audioPath = it,
                        mediaDuration = mediaDuration
                    )
                )
                return@registerForActivityResult
            }

            viewModel.setDirty(true)
            viewModel.setAudioPath(it, mediaDuration)
            applyAudioStatus(AudioEditStatus.DefaultAudio, getFileBaseName(it))
        }

    /**
     * 停止音频播放,刷新UI状态
     */
    fun stopEffectPlayback() {
        // Resets the icon and playState so the next press of the play button starts playback
        // again.
        stopPlayback()
        binding!!.twelfthImage.setImageResource(R.mipmap.ic_player_play)
        viewModel.playState = false
    }

    /**
     * 启用或禁用[eleventhImage],[fourthLabel],[seventhLabel]
     *
     */
    fun setAudioControlsEnabled(choose: Boolean) {
        // The flag is inverted: true disables the audio controls and shows the search icon, false
        // enables them with the browse icon.
        if (choose) {
            binding!!.eleventhImage.isEnabled = false
            binding!!.fourthLabel.isEnabled = false
            binding!!.seventhLabel.isEnabled = false
            binding!!.seventhLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search, 0)
        } else {
            binding!!.fourthLabel.isEnabled = true
            binding!!.eleventhImage.isEnabled = true
            binding!!.seventhLabel.isEnabled = true
            binding!!.seventhLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_browse, 0)
        }
    }

    fun applyAudioStatus(
        status: AudioEditStatus,
        name: String? = null
    ) {
        // MuteAudio mutes both the player and the view model. With a null or empty pattern, effect
        // playback is stopped too.
        if (status == AudioEditStatus.MuteAudio) {
            mediaDelegate!!.setAudioMute(true)
            viewModel.setMute(true)
            binding!!.fourthLabel.setImageResource(R.drawable.ic_pattern_unmute)
            if (viewModel.getHeObject().pattern.isNullOrEmpty()) {
                stopEffectPlayback()
            }
        } else if (status == AudioEditStatus.DeleteAudio) {
            // DeleteAudio only swaps the buttons back to add-audio and leaves the mute state as it
            // is.
            binding!!.tenthImage.visibility = View.VISIBLE
            binding!!.eleventhImage.visibility = View.GONE
        } else {
            // Any other status unmutes, shows the audio menu button, and updates the label only
            // when name is non-null.
            mediaDelegate!!.setAudioMute(false)
            viewModel.setMute(false)
            binding!!.tenthImage.visibility = View.GONE
            binding!!.eleventhImage.visibility = View.VISIBLE
            binding!!.fourthLabel.setImageResource(R.drawable.ic_pattern_mute)
            binding!!.fourthLabel.isEnabled = true
            name?.let {
                binding!!.seventhLabel.text = it
            }
        }
    }

    fun resetOtherFragments(but: TimeFragment?) {
        // Resets every stepper except but; null, or any other value, resets all four.
        if (but == eventStartFragment) {
            eventDurationFragment.reset()
            eventIntensityFragment.reset()
            eventFreqFragment.reset()
        } else if (but == eventDurationFragment) {
            eventStartFragment.reset()
            eventIntensityFragment.reset()
            eventFreqFragment.reset()
        } else if (but == eventIntensityFragment) {
            eventStartFragment.reset()
            eventDurationFragment.reset()
            eventFreqFragment.reset()
        } else if (but == eventFreqFragment) {
            eventStartFragment.reset()
            eventDurationFragment.reset()
            eventIntensityFragment.reset()
        } else {
            eventStartFragment.reset()
            eventDurationFragment.reset()
            eventIntensityFragment.reset()
            eventFreqFragment.reset()
        }
    }

    /**
     * 编辑事件参数
     */
    private val editEventLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Playback stops whenever the editor returns, even after a cancel.
        if (viewModel.playState) {
            stopEffectPlayback()
        }

        val data = it.data
        val resultCode = it.resultCode
        // Only RESULT_OK with data changes anything. The JSON replaces the event at the current
        // selection, and the ratio list is rebuilt for the new curve.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val result = data.getStringExtra("result")
            val index = binding!!.patternView.selected
            viewModel.getHeObject().pattern!![index].event =
                deserializeFromJson2HeContinuous(result!!)
            updateRatio()
            binding!!.patternView.invalidate()
        }
    }

    private fun changeValue(type: Int, value: Int, isClick: Boolean) {
        // The project is marked dirty before the switch, even for an unknown type, which returns
        // without logging or redrawing. For clicks, patternView applies the step and returns the
        // resulting value, which is shown in the matching stepper while the others are reset.
        viewModel.setDirty(true)
        val ret = when (type) {
            1 -> {
                var manualValue = value
                if (isClick) {
                    manualValue = binding!!.patternView.moveEvent(value)
                }
                eventStartFragment.value = manualValue
                eventStartFragment.updateValue()
                resetOtherFragments(eventStartFragment)
                manualValue
            }
            2 -> {
                var manualValue = value
                if (isClick) {
                    manualValue = binding!!.patternView.changeDuration(value, viewModel.ratio)
                }
                eventDurationFragment.value = manualValue
                eventDurationFragment.updateValue()
                resetOtherFragments(eventDurationFragment)
                manualValue
            }
            3 -> {
                var manualValue = value
                if (isClick) {
                    manualValue = binding!!.patternView.changeIntensity(value)
                }
                eventIntensityFragment.value = manualValue
                eventIntensityFragment.updateValue()
                resetOtherFragments(eventIntensityFragment)
                manualValue
            }
            4 -> {
                var manualValue = value
                if (isClick) {
                    manualValue = binding!!.patternView.changeFrequency(value)
                }

                val event = viewModel.getHeObject().pattern!![binding!!.patternView.selected]
                // For a transient event, the duration stepper is refreshed from the event after
                // the frequency change.
                if (event.event!!.eventType == HeObject.HeEvent.HeHapticEvent.HeEventType.TRANSIENT) {
                    eventDurationFragment.value = event.getDuration()
                    eventDurationFragment.updateValue()
                    resetOtherFragments(eventDurationFragment)
                }

                eventFreqFragment.value = manualValue
                eventFreqFragment.updateValue()
                resetOtherFragments(eventFreqFragment)
                manualValue

            }
            else -> return
        }
        e_2.a(logTag()).b(3, null, "change --->>> type: $type,  ret:  $ret, value: $value")
        binding!!.patternView.invalidate()
    }

    /**
     * 仅更新当前所选择的Event的比例
     *
     */
    private fun updateRatio() {
        // With no selection, or a non-continuous event, viewModel.ratio is left unchanged;
        // changeDuration reads this list.
        if (binding!!.patternView.selected == -1) {
            return
        }
        val pattern = viewModel.getHeObject().pattern!![binding!!.patternView.selected]
        if (!pattern.isContinuous()) {
            return
        }
        val patternDuration = pattern.event as HeContinuous
        val patternTime = patternDuration.duration
        val ratio = viewModel.ratio.apply {
            clear()
        }
        val parameterCurve = patternDuration.parameters.curve
        // Adds one entry per curve segment: the gap between consecutive point times as a fraction
        // of the duration. For example, duration 100 and times 0, 30, 100 give 0.3 and 0.7. A
        // curve with one point or none leaves the list empty.
        for (it in 1 until parameterCurve.size) {
            ratio.add(
                (parameterCurve[it].time - parameterCurve[it - 1].time).toFloat() / patternTime
            )
        }
    }
}

/*
 * Runs an editor for a two-track haptic pattern. Two PatternView2 views draw the view model's
 * heObjOne and heObjTwo, and the bottom panel shows the start time, duration, intensity and
 * frequency of the one selected event. The listener objects built in onViewCreated receive the
 * fragment and call back into it; those calls send edits to the view model or to the selected
 * view, then refresh the panels through updateSelectionUi. Each view holds its own `selected`
 * index, with -1 meaning none, and viewModel.isSelectionEventFromFirstTrack decides which view
 * counts as the selected one. The bindings are set in onCreateView, read with !! everywhere and
 * cleared in onDestroy, so these methods must only run while the view exists.
 */
package com.mitaza.app.ui.fragment.pattern

import android.Manifest
import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import android.os.Bundle
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.R
import com.mitaza.app.core.AbstractCommonFragment
import com.mitaza.app.core.AppUtils
import com.mitaza.app.databinding.FragmentDoublePatternBinding
import com.mitaza.app.databinding.LayoutPatternBottomBinding
import com.mitaza.app.databinding.LayoutPatternTopBinding
import com.mitaza.app.entity.he.HeContinuous
import com.mitaza.app.entity.he.HeProjectInfo
import com.mitaza.app.entity.type.AudioEditStatus
import com.mitaza.app.entity.type.TrackEditStatus
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.ui.fragment.main.CreatorHelper
import com.mitaza.app.ui.fragment.main.DismissDialogListener
import com.mitaza.app.ui.fragment.pattern.viewmodel.DoublePatternViewModel
import com.mitaza.app.utils.DensityUtils
import com.mitaza.app.utils.HapticJsonCodec
import com.mitaza.app.widget.pattern.PatternView2
import com.mitaza.app.widget.popupwindow.EditTrackPopupWindow
import app.haptic.render.HapticPatternUtil.eventDuration
import app.haptic.render.HapticPatternUtil.eventFrequency
import app.haptic.render.HapticPatternUtil.eventIntensity
import app.haptic.render.HapticPatternUtil.isContinuous
import app.haptic.render.HapticPatternUtil.isTransient
import app.log.LogWrapper
import java.util.Locale

class DoublePatternFragment : BasePatternFragment() {

    /**
     * Created in onViewCreated and left null until then; they handle pinch and tap gestures for
     * the pattern views.
     */
    var scaleDetector: ScaleGestureDetector? = null
    var gestureDetector: GestureDetector? = null
    /**
     * Set in onCreateView and nulled in onDestroy; every !! read elsewhere assumes the view is
     * alive.
     */
    var binding: FragmentDoublePatternBinding? = null
    var topBinding: LayoutPatternTopBinding? = null
    var bottomBinding: LayoutPatternBottomBinding? = null
    /**
     * Scoped to this fragment's own viewModelStore, so the editing state does not outlive the
     * fragment and is not shared with the activity. The shared factory instance builds it.
     */
    val viewModel: DoublePatternViewModel by
        createViewModelLazy(
            DoublePatternViewModel::class,
            { viewModelStore },
            { MitaZaViewModelFactory.instance }
        )
    /**
     * Attached to the root view in onViewCreated, so root touches reach the pattern touch
     * handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    val touchListener = PatternTouchListener2(this)
    /**
     * Observes viewModel.eventFlow once the view exists; it is nulled in onDestroy, so it must be
     * observed before that point.
     */
    var eventObserver: ProjectStateObserver? = ProjectStateObserver(this)

    // The names the editor's helpers call these by.
    val mainBinding get() = binding
    fun editor() = viewModel
    fun onToolbarClick(view: View) = showEditTrackPopup(view)
    fun showMessage(message: String) = showSnack2(message)
    fun updateAudioStatus(status: AudioEditStatus, selectLabel: String?) = applyAudioStatus(status, selectLabel)

    /**
     * Set by the first handler the track switch gets, which the second replaces.
     */
    var isEditing = false

    /**
     * Long snackbar anchored to the root view; it throws if called after the binding is cleared.
     */
    override fun showSnack2(tip: String) {
        Snackbar.make(binding!!.root, tip, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Passing true shows the permission hint layer and false removes it from layout.
     */
    override fun showPermissionHint2(granted: Boolean) {
        binding!!.layPermissionHint.visibility = if (granted) View.VISIBLE else View.GONE
    }

    /**
     * An empty path is ignored, and media over the length limit or unknown to CreatorHelper is
     * refused. Audio shorter than the current pattern needs confirmation, because events past its
     * end would be removed.
     */
    override fun importMediaAndSyncPattern(uriPath: String) {
        if (uriPath.isEmpty()) return
        val len = CreatorHelper.getDuration(uriPath)
        // Example: a length of 30001 is rejected here, and so is any path CreatorHelper does not
        // contain. The limit dialog appears only while viewModel.isShowLimitHint is set, and
        // confirming it saves that state.
        if (len > 30000 || !CreatorHelper.containsPath(uriPath)) {
            if (viewModel.isShowLimitHint) {
                showAudioLimitDialog {
                    viewModel.saveAudioLimitState()
                }
            }
            return
        }
        // Example: a pattern lasting 25000 with audio of 20000 goes through the dialog; only on
        // confirm are the events past 20000 removed and the audio attached.
        if (len < viewModel.heObjDuration) {
            // Nothing changes unless the user confirms: trimming, the dirty flag and the audio
            // path are all set inside the callback.
            showRemoveEventDialog(len) {
                viewModel.removeRedundantEvent(len)
                updateSelectionUi()
                viewModel.isDirty = true
                viewModel.setAudioPath(uriPath, len)
                applyAudioStatus(
                    AudioEditStatus.DefaultAudio,
                    coil.memory.FileUtil.fileName(uriPath)
                )
            }
            return
        }
        // Audio at least as long as the pattern is attached at once and marks the project as
        // changed.
        viewModel.isDirty = true
        viewModel.setAudioPath(uriPath, len)
        applyAudioStatus(
            AudioEditStatus.DefaultAudio,
            coil.memory.FileUtil.fileName(uriPath)
        )
    }

    /**
     * Clears any event selection and then asks only for the storage permissions still denied,
     * showing the hint while the request is open.
     */
    fun pickAudio() {
        clearAllSelections()
        permissionLauncher.launch(
            AppUtils.getDeniedPermissions(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ).toTypedArray()
        )
        showPermissionHint2(true)
    }

    /**
     * Stops the player, shows the play-off icon and clears playState, so the UI and the view model
     * agree that nothing is playing.
     */
    fun resetPlayback() {
        stopPlayback()
        topBinding!!.imageNinth.setImageResource(R.drawable.ic_play_off)
        viewModel.playState = false
    }

    // Called when the audio popup closes: true enables the audio controls again.
    fun toggleControl(enable: Boolean) = setControlsEnabled(!enable)

    // true disables the audio controls, false enables them again
    fun setControlsEnabled(enabled: Boolean) {
        if (enabled) {
            topBinding!!.listContainer.isEnabled = false
            topBinding!!.imageEighth.isEnabled = false
            topBinding!!.labelText.isEnabled = false
            topBinding!!.labelText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0)
        } else {
            topBinding!!.imageEighth.isEnabled = true
            topBinding!!.listContainer.isEnabled = true
            topBinding!!.labelText.isEnabled = true
            topBinding!!.labelText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_off, 0)
        }
    }

    /**
     * Syncs the top bar and the player's mute state with an audio status; the selectLabel is
     * applied only in the default branch and only when non-null.
     */
    fun applyAudioStatus(
        status: AudioEditStatus,
        selectLabel: String?
    ) {
        when (status) {
            AudioEditStatus.MuteAudio -> {
                // Muting keeps the audio row visible but switches its icon. With no events left
                // there is nothing to play, so playback is reset.
                setMuted(true)
                viewModel.mute = true
                topBinding!!.imageEighth.setImageResource(R.drawable.ic_unselect)
                if (viewModel.heObjEventSize == 0) {
                    resetPlayback()
                }
            }
            // Delete only swaps the audio row for imageSeventh; it does not touch mute or the
            // player.
            AudioEditStatus.DeleteAudio -> {
                topBinding!!.imageSeventh.visibility = View.VISIBLE
                topBinding!!.listContainer.visibility = View.GONE
            }
            else -> {
                // Every other status, including DefaultAudio from the import path, unmutes and
                // restores the audio row.
                setMuted(false)
                viewModel.mute = false
                topBinding!!.imageSeventh.visibility = View.GONE
                topBinding!!.listContainer.visibility = View.VISIBLE
                topBinding!!.imageEighth.setImageResource(R.drawable.ic_select)
                topBinding!!.imageEighth.isEnabled = true
                selectLabel?.let { topBinding!!.labelText.text = it }
            }
        }
    }

    /**
     * Rebuilds the top buttons and bottom panels from the current selection. It must run after any
     * change to selection or events, or the panels show stale values.
     */
    fun updateSelectionUi() {
        val index = getSelectedIndex()
        // With no selection, edit, copy and delete are disabled, the event panel is hidden and the
        // summary panel with the counts is shown.
        if (index == -1) {
            bottomBinding!!.secondLayout.visibility = View.INVISIBLE
            topBinding!!.imageThird.isEnabled = false
            topBinding!!.imageFourth.isEnabled = false
            topBinding!!.imageFifth.isEnabled = false
            if (bottomBinding!!.thirdLayout.visibility != View.VISIBLE) {
                bottomBinding!!.thirdLayout.visibility = View.VISIBLE
            }
            updateEventCounts()
        } else {
            // The label is one-based: index 0 shows as event 1.
            bottomBinding!!.subtitleText.text = String.format(
                Locale.getDefault(), getString(R.string.event), index + 1
            )
            // If the index has no event, the method returns here, before the panels and the final
            // focus reset are updated.
            val selectEvent = viewModel.getSelectEvent(index) ?: return
            eventStart.time = selectEvent.event!!.relativeTime
            eventStart.updateTimeText()
            eventDuration.time = selectEvent.eventDuration()
            eventIntensity.time = selectEvent.eventIntensity()
            eventFreq.time = selectEvent.eventFrequency()

            // A transient event has no editable duration, so the duration fragment is hidden, its
            // container is removed and the edit button is disabled; a continuous event gets all
            // three back.
            if (selectEvent.isTransient()) {
                bottomBinding!!.valueText.setText(R.string.transient_string)
                eventDuration.setActive(false)
                // commitAllowingStateLoss lets this run even after state has been saved, when a
                // plain commit would throw.
                childFragmentManager.beginTransaction()
                    .hide(eventDuration)
                    .commitAllowingStateLoss()
                bottomBinding!!.fragmentContainer.visibility = View.GONE
                topBinding!!.imageThird.isEnabled = false
            } else {
                bottomBinding!!.valueText.setText(R.string.continuous_string)
                eventDuration.setActive(true)
                childFragmentManager.beginTransaction()
                    .show(eventDuration)
                    .commitAllowingStateLoss()
                bottomBinding!!.fragmentContainer.visibility = View.VISIBLE
                topBinding!!.imageThird.isEnabled = true
            }
            eventDuration.updateTimeText()
            eventIntensity.updateTimeText()
            eventFreq.updateTimeText()

            // The event panel replaces the summary panel; the visibility checks only avoid setting
            // a value that is already in place.
            bottomBinding!!.secondLayout.visibility = View.VISIBLE
            topBinding!!.imageFourth.isEnabled = true
            topBinding!!.imageFifth.isEnabled = true
            if (bottomBinding!!.thirdLayout.visibility == View.VISIBLE) {
                bottomBinding!!.thirdLayout.visibility = View.GONE
            }
        }
        // Runs on every path except the early return above, so no value fragment stays focused
        // after a refresh.
        focusEventFragment(null)
    }

    /**
     * actionText gets the event count and titleText the pattern duration, both read straight from
     * the view model.
     */
    fun updateEventCounts() {
        bottomBinding!!.actionText.text = viewModel.heObjEventSize.toString()
        bottomBinding!!.titleText.text = viewModel.heObjDuration.toString()
    }

    /**
     * Clears one whole track after confirmation; an empty or null pattern on that track skips the
     * dialog entirely.
     */
    fun showClearTrackDialog(fromFirst: Boolean) {
        val isEmpty = if (fromFirst) {
            viewModel.heObjOne.pattern.isNullOrEmpty()
        } else {
            viewModel.heObjTwo.pattern.isNullOrEmpty()
        }
        if (isEmpty) return
        // Looking up the tag first means repeated taps never stack a second clear dialog.
        if (childFragmentManager.findFragmentByTag("ShowClearTrackDialog") as MitaZaAlertDialog? == null) {
            val dialog =
                MitaZaAlertDialog.Builder().create(
                    message = AppUtils.getString2(R.string.clear_channel_hint),
                    positiveText = AppUtils.getString2(R.string.oops_yes),
                    negativeText = AppUtils.getString2(R.string.hint_no),
                    negativeListener = DismissDialogListener(),
                    positiveListener = object :
                        MitaZaAlertDialog.AlertDialogListener {
                        // After the view model clears the track, both views are rebound and the
                        // panels rebuilt, then only the cleared view is redrawn.
                        override fun onClick(rtDialog: MitaZaAlertDialog) {
                            rtDialog.dismiss()
                            viewModel.clearObjByDeleteTrack(fromFirst)
                            refreshPatterns()
                            updateSelectionUi()
                            if (fromFirst) {
                                binding!!.pattern.invalidate()
                            } else {
                                binding!!.patternTwo.invalidate()
                            }
                        }
                    }
                )
            dialog.show(childFragmentManager, "ShowClearTrackDialog")
        }
    }

    /**
     * playButton stands for track one and stopButton for track two; the same comparison decides
     * the track in the popup listener and in the clear dialog.
     */
    fun showEditTrackPopup(parent: View) {
        clearAllSelections()
        // Selections are cleared first, so the track button is the only highlighted thing while
        // the popup is open.
        if (parent == binding!!.playButton) {
            binding!!.playButton.isSelected = true
        } else {
            binding!!.stopButton.isSelected = true
        }
        // Drops the popup 10dp to the left of the button, converted to pixels for the current
        // density.
        val ui = EditTrackPopupWindow(requireContext())
        ui.showAsDropDown(
            parent, -DensityUtils.dpToPx(10f).toInt(), 0
        )
        // The listener and dismiss handler both get the anchor view, which is how they know which
        // track the popup was opened for.
        ui.listener = DoublePatternTrackEditListener(parent, this)
        ui.setOnDismissListener(PopupDismissListener(parent, this))
    }

    /**
     * Both included layouts are bound from the same root, so top and bottom bindings share one
     * inflated view tree.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val fileFolderBinding = FragmentDoublePatternBinding.inflate(inflater, container, false)
        binding = fileFolderBinding
        bottomBinding = LayoutPatternBottomBinding.bind(binding!!.root)
        topBinding = LayoutPatternTopBinding.bind(binding!!.root)
        return binding!!.root
    }

    /**
     * Dropping the bindings and observer releases the view tree; any call into the fragment after
     * this throws on the !! reads.
     */
    override fun onDestroy() {
        super.onDestroy()
        eventObserver = null
        binding = null
        topBinding = null
        bottomBinding = null
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Playback is stopped whenever the fragment leaves the screen, so it does not keep playing in
     * the background.
     */
    override fun onStop() {
        super.onStop()
        resetPlayback()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // As the single-track editor: no bottom navigation, no system bars.
        hideBottomNavigation()
        hideSystemUi()
        // The insets listener gets the fragment, so the layout can respond to system window insets
        // while the bars are hidden.
        binding!!.root.setOnApplyWindowInsetsListener(WindowInsetsListener(this))
        // Edit, copy and delete start disabled because nothing is selected yet; updateSelectionUi
        // turns them on when an event is picked.
        topBinding!!.imageThird.isEnabled = false
        topBinding!!.imageFourth.isEnabled = false
        topBinding!!.imageFifth.isEnabled = false
        // Track one starts as the active panel and neither track button is highlighted.
        binding!!.topPanel.isSelected = true
        binding!!.bottomPanel.isSelected = false
        binding!!.playButton.isSelected = false
        binding!!.stopButton.isSelected = false
        // Detectors are built here, after the context is known, and drive taps and pinch zoom on
        // the pattern views.
        gestureDetector = GestureDetector(
            requireContext(), PatternGestureListener2(this)
        )
        scaleDetector = ScaleGestureDetector(
            requireContext(), PatternScaleListener2(this)
        )
        topBinding!!.imageSixth.setOnClickListener(
            PatternPlaybackClickListener(
                this, 0
            )
        )
        topBinding!!.imageSecond.setOnClickListener(
            PatternAddClickListener(
                this,
                1
            )
        )
        topBinding!!.imageFirst.setOnClickListener(
            DoublePatternClickListener(
                this,
                1
            )
        )
        topBinding!!.imageNinth.setOnClickListener(
            PatternPlaybackClickListener(
                this, 2
            )
        )
        topBinding!!.imageThird.setOnClickListener(
            PatternEditClickListener2(this, 2)
        )
        topBinding!!.imageFourth.setOnClickListener(
            PatternCopyClickListener(
                this,
                1
            )
        )
        topBinding!!.imageFifth.setOnClickListener(
            PatternDeleteClickListener(
                this,
                1
            )
        )
        // Observed with viewLifecycleOwner, so delivery stops when the view is destroyed even
        // though the fragment may live on.
        viewModel.errorEventFlow.observe(viewLifecycleOwner, PatternObserver2(this, 0))
        topBinding!!.imageSeventh.setOnClickListener(
            DoublePatternClickListener(this, 2)
        )
        topBinding!!.listContainer.setOnClickListener(
            PatternPlaybackClickListener(
                this,
                3
            )
        )
        binding!!.playButton.setOnClickListener(
            PatternEditClickListener2(this, 0)
        )
        binding!!.stopButton.setOnClickListener(
            PatternCopyClickListener(
                this,
                0
            )
        )
        binding!!.timeText.setOnClickListener(
            PatternDeleteClickListener(
                this,
                0
            )
        )
        binding!!.playButton.setOnClickListener(
            PatternAddClickListener(
                this,
                0
            )
        )
        binding!!.totalTimeText.setOnClickListener(
            DoublePatternClickListener(this, 0)
        )
        binding!!.topPanel.setOnClickListener(
            PatternPlaybackClickListener(
                this, 1
            )
        )
        binding!!.bottomPanel.setOnClickListener(
            PatternEditClickListener2(this, 1)
        )
        viewModel.maxDuration.observe(viewLifecycleOwner, PatternObserver(this, 2))
        // The root touch listener receives raw touches for the whole editor.
        binding!!.root.setOnTouchListener(touchListener)
        // Posted so it runs after the first layout pass, once the views have sizes.
        binding!!.root.post(androidx.core.widget.WindowPositionAction(this, 4))
        addBackPressedListener {
            // Back is ignored while the guide is showing; otherwise it leaves the editor.
            if (guideView?.isVisibleGuide() != true) {
                execExitWith()
            }
        }
        // Throws if the observer was cleared by onDestroy, so it relies on this being a fresh
        // fragment instance.
        viewModel.eventFlow.observe(viewLifecycleOwner, eventObserver!!)
        configurePlayer(PlayerCompletionListener(this))
        // Once the player is prepared, playback state is reset when the project has no audio,
        // leaving the play button off.
        player!!.prepareWithCallbacks({
            if (!viewModel.isHasAudio) {
                resetPlayback()
            }
        }, null)
        viewModel.getGuideState().observe(
            viewLifecycleOwner, GuideVisibilityObserver(this)
        )
        // Missing arguments load with an empty name and mode -1; the loading indicator is shown
        // before load starts.
        val info = arguments?.getParcelable<HeProjectInfo>("PatternActivity_Project")
        val uri = info?.name ?: ""
        val mode = info?.position ?: -1
        AbstractCommonFragment.showDefaultLoading(this)
        viewModel.load(uri, mode)
        // A new project opens on the first bottom layout; an existing one shows the summary panel
        // with its saved name.
        if (viewModel.isNewlyCreated) {
            bottomBinding!!.firstLayout.visibility = View.VISIBLE
            bottomBinding!!.thirdLayout.visibility = View.GONE
        } else {
            bottomBinding!!.thirdLayout.visibility = View.VISIBLE
            bottomBinding!!.footerText.text = viewModel.patternName
        }
        // Asks whether the first-use guide should show; the result arrives through the guide
        // observer registered above.
        viewModel.getIsFirstGuide()
    }

    // Stores each curve segment's share of the selected continuous event's duration
    fun updateRatioList() {
        // It returns early when nothing is selected or the event is transient, and then the
        // previous ratio list is kept.
        val index = getSelectedIndex()
        if (index == -1) return
        val selectEvent = viewModel.getSelectEvent(index) ?: return
        if (!selectEvent.isContinuous()) return
        val continuous = selectEvent.event as HeContinuous
        val duration = continuous.duration.toFloat()
        // Example: curve times 0, 100 and 400 with duration 400 give ratios 0.25 and 0.75, one per
        // gap between curve points; a curve with one point leaves the list empty.
        viewModel.ratio.clear()
        val list = continuous.parameters.curve
        var i = 1
        val size = list.size
        while (i < size) {
            viewModel.ratio.add((list[i].time - list[i - 1].time) / duration)
            i++
        }
    }

    /**
     * A new project with no events and no audio, or an existing one without changes, is left at
     * once with a cancel result. Otherwise the user is asked to confirm and the project is saved
     * on yes.
     */
    fun execExitWith() {
        val action = when {
            viewModel.isNewlyCreated -> {
                // Having only audio is enough to count as content here and bring up the exit
                // prompt.
                if (viewModel.heObjEventSize == 0 && !viewModel.isHasAudio) {
                    backResultCancel()
                    return
                }
                getString(R.string.exit_with_new)
            }
            viewModel.isDirty -> getString(R.string.exit_with_exist)
            else -> {
                backResultCancel()
                return
            }
        }
        showConfirmDialog(action) {
            viewModel.save()
        }
    }

    // type: 1 start time, 2 duration, 3 intensity, 4 frequency
    fun applyChange(
        type: Int, value: Int, fromView: Boolean
    ) {
        // The project is marked dirty before the type is checked, so an unknown type still sets
        // the flag and then returns without logging or redrawing.
        viewModel.isDirty = true
        val view = getSelectedPatternView()
        var ret = value
        // In each branch the value is written to its fragment, the text is refreshed and the
        // fragment is focused, so the field that moved stands out.
        when (type) {
            1 -> {
                // With fromView, value is a step (+1 or -1 from increase/decrease)
                // and the view returns the resulting value. Otherwise value is shown as given.
                if (fromView) ret = view.moveEvent(value)
                eventStart.time = ret
                eventStart.updateTimeText()
                focusEventFragment(eventStart)
            }
            2 -> {
                if (fromView) ret = view.changeDuration(
                    value,
                    viewModel.ratio
                )
                eventDuration.time = ret
                eventDuration.updateTimeText()
                focusEventFragment(eventDuration)
            }
            3 -> {
                if (fromView) ret = view.changeIntensity(value)
                eventIntensity.time = ret
                eventIntensity.updateTimeText()
                focusEventFragment(eventIntensity)
            }
            4 -> {
                if (fromView) ret = view.changeFrequency(value)
                // Frequency is set on the event that the selected view reports as selected; the
                // method returns if no event is found there.
                val selectEvent = viewModel.getSelectEvent(
                    view.selected
                ) ?: return
                // For a transient event the duration shown is read back from the event after a
                // frequency change, before the frequency field is updated.
                if (selectEvent.isTransient()) {
                    eventDuration.time = selectEvent.eventDuration()
                    eventDuration.updateTimeText()
                    focusEventFragment(eventDuration)
                }
                eventFreq.time = ret
                eventFreq.updateTimeText()
                focusEventFragment(eventFreq)
            }
            else -> return
        }
        LogWrapper.debug(
            logTag(), "change --->>> type: " + type + ",  ret:  " + ret
                    + ", value: " + value
        )
        // Only the selected view is redrawn; the other track is not touched.
        view.invalidate()
    }

    /**
     * The view model does the copy; both views are then rebound and redrawn, since either track
     * may have changed.
     */
    fun duplicateTrack(isObjOne: Boolean) {
        viewModel.duplicateHeObj(isObjOne)
        refreshPatterns()
        updateSelectionUi()
        binding!!.pattern.invalidate()
        binding!!.patternTwo.invalidate()
    }


    /**
     * Binds each view to the current track object; it must follow any view-model call that swaps,
     * clears or copies a whole track.
     */
    fun refreshPatterns() {
        binding!!.pattern.setObject(viewModel.heObjOne)
        binding!!.patternTwo.setObject(viewModel.heObjTwo)
    }

    /**
     * Buttons step by one; the view applies the step and returns the new value shown.
     */
    override fun increase(type: Int) {
        applyChange(type, 1, true)
    }

    override fun decrease(type: Int) {
        applyChange(type, -1, true)
    }

    /**
     * Each panel is checked on its own, so both actions run if both panels are selected and
     * neither runs if none is.
     */
    fun runIfTrackSelected(
        onFirst: () -> Unit, onSecond: () -> Unit
    ) {
        if (binding!!.topPanel.isSelected) onFirst()
        if (binding!!.bottomPanel.isSelected) onSecond()
    }

    /**
     * Clearing both views means no event stays selected on either track.
     */
    fun clearAllSelections() {
        clearSelection(
            binding!!.pattern
        )
        clearSelection(
            binding!!.patternTwo
        )
    }

    /**
     * Chosen from the view-model flag, not from which panel is highlighted, so the two can differ.
     */
    fun getSelectedPatternView(): PatternView2 {
        return if (viewModel.isSelectionEventFromFirstTrack) {
            binding!!.pattern
        } else {
            binding!!.patternTwo
        }
    }

    fun getSelectedIndex(): Int {
        return getSelectedPatternView().selected
    }

    /**
     * Does nothing if the view has no selection, so it adds no UI refreshes when called often.
     */
    fun clearSelection(view: PatternView2) {
        if (view.selected != -1) {
            view.selected = -1
            updateSelectionUi()
            // Scrolling mode is reset together with the selection, so a later drag does not act on
            // an event that is gone.
            viewModel.scrollMode = viewModel.SCROLL_NONE
            view.invalidate()
        }
    }

    /**
     * Function objects, so the same add or copy call can be passed around without a lambda; each
     * one is tied to a single track view.
     */
    class AddTransientAction(
        private val fragment: DoublePatternFragment
    ) : () -> Unit {
        override fun invoke() {
            addTransientEvent(
                fragment, fragment.binding!!.pattern
            )
        }
    }

    class AddTransientTwoAction(
        private val fragment: DoublePatternFragment
    ) : () -> Unit {
        override fun invoke() {
            addTransientEvent(fragment, fragment.binding!!.patternTwo)
        }
    }

    class AddContinuousTwoAction(
        private val fragment: DoublePatternFragment
    ) : () -> Unit {
        override fun invoke() {
            addContinuousEvent(fragment, fragment.binding!!.patternTwo)
        }
    }

    class CopyEventAction(
        private val fragment: DoublePatternFragment
    ) : () -> Unit {
        override fun invoke() {
            copyEvent(fragment, fragment.binding!!.pattern)
        }
    }

    class CopyEventTwoAction(
        private val fragment: DoublePatternFragment
    ) : () -> Unit {
        override fun invoke() {
            copyEvent(fragment, fragment.binding!!.patternTwo)
        }
    }

    /**
     * Receives a continuous event as JSON and puts it in place of the selected event, stopping
     * playback first so the player does not run an event being replaced.
     */
    class EditEventAction(
        private val fragment: DoublePatternFragment
    ) : (String) -> Unit {
        override fun invoke(json: String) {
            if (fragment.viewModel.playState) fragment.resetPlayback()
            val view = fragment.getSelectedPatternView()
            val selected = view.selected
            val selectEvent = fragment.viewModel.getSelectEvent(selected) ?: return
            // Only the event is replaced; its slot and index stay the same, so the selection
            // remains valid.
            selectEvent.event = HapticJsonCodec.fromJsonContinuous(json)
            // Curve ratios are recomputed because the new curve may have different point times.
            fragment.updateRatioList()
            view.invalidate()
        }
    }

    class AddContinuousAction(
        private val fragment: DoublePatternFragment
    ) : () -> Unit {
        override fun invoke() {
            addContinuousEvent(fragment, fragment.binding!!.pattern)
        }
    }

    /**
     * Handles the popup's choice for the track whose button opened it: a playButton anchor means
     * track one.
     */
    class DoublePatternTrackEditListener(
        private val view: View,
        private val fragment: DoublePatternFragment
    ) : EditTrackPopupWindow.EditClickListener {
        override fun onClick(type: TrackEditStatus) {
            // The other track's pattern is checked first; if it is empty, duplicateTrack runs
            // without asking.
            if (type == TrackEditStatus.DuplicateTrack) {
                val dstFirst = (view == fragment.binding!!.playButton)
                val isEmpty = if (dstFirst) {
                    fragment.viewModel.heObjTwo.pattern.isNullOrEmpty()
                } else {
                    fragment.viewModel.heObjOne.pattern.isNullOrEmpty()
                }
                if (isEmpty) {
                    fragment.duplicateTrack(dstFirst)
                    return
                }
                // A tag lookup again blocks a second dialog, and the message names the track
                // number, 2 when track one opened the popup and 1 otherwise.
                val existing =
                    fragment.childFragmentManager.findFragmentByTag("ShowDuplicateTrackDialog") as MitaZaAlertDialog?
                val trackIndex = if (dstFirst) 2 else 1
                if (existing == null) {
                    val dialog = MitaZaAlertDialog.Builder().create(
                        message = fragment.getString(
                            R.string.duplicate_channel_hint, trackIndex, trackIndex
                        ),
                        positiveText = AppUtils.getString2(R.string.duplicate),
                        negativeText = AppUtils.getString2(R.string.hint_cancel),
                        positiveListener = DialogConfirmListener(fragment, dstFirst),
                        negativeListener = DismissDialogListener()
                    )
                    dialog.show(fragment.childFragmentManager, "ShowDuplicateTrackDialog")
                }
                return
            }
            // Clearing goes through the same confirmation dialog as elsewhere, naming track one
            // when playButton is the anchor.
            if (type == TrackEditStatus.ClearTrack) {
                fragment.showClearTrackDialog(view == fragment.binding!!.playButton)
                return
            }
            // Swapping changes which object each view shows, so both are rebound and redrawn.
            if (type == TrackEditStatus.ExchangeTrack) {
                fragment.viewModel.exchangeHeObj()
                fragment.refreshPatterns()
                fragment.updateSelectionUi()
                fragment.binding!!.pattern.invalidate()
                fragment.binding!!.patternTwo.invalidate()
            }
        }
    }

    companion object {
        /**
         * insertForTail's first argument is true when nothing is selected; the insert time comes
         * from the selected view even though the event goes into the given view.
         */
        fun addContinuousEvent(
            fragment: DoublePatternFragment, view: PatternView2
        ) {
            val ev = fragment.viewModel.generateContinuous()
            // The panels are refreshed only when the view reports a successful insert.
            if (view.insertForTail(
                    fragment.getSelectedIndex() < 0,
                    fragment.getSelectedPatternView().endDurationBySelect,
                    ev
                )
            ) {
                    // Ratios are rebuilt because a new continuous event can become the selected
                    // one.
                    fragment.updateRatioList()
                    fragment.updateSelectionUi()
                    view.invalidate()
                }
        }

        /**
         * Same insertion rule as for continuous events, but a transient has no curve, so no ratio
         * update is needed.
         */
        fun addTransientEvent(fragment: DoublePatternFragment, view: PatternView2) {
            val ev = fragment.viewModel.generateTransient()
            LogWrapper.debug(
                fragment.logTag(), "getInsetTime(event) " + fragment.getSelectedPatternView().endDurationBySelect
            )
            if (view.insertForTail(
                    fragment.getSelectedIndex() < 0,
                    fragment.getSelectedPatternView().endDurationBySelect,
                    ev
                )
            ) {
                fragment.updateSelectionUi()
                view.invalidate()
            }
        }

        /**
         * Needs an event selected in the selected view, since eventBySelect is read with !!; the
         * copy goes after the selected event's end time.
         */
        fun copyEvent(fragment: DoublePatternFragment, view: PatternView2) {
            if (view.copy(
                    fragment.getSelectedPatternView().endDurationBySelect,
                    fragment.getSelectedPatternView().eventBySelect!!
                )
            ) {
                    fragment.updateRatioList()
                    fragment.updateSelectionUi()
                    view.invalidate()
                    fragment.updateSelectionUi()
                }
        }

        /**
         * A tap clears the other track's selection, then toggles the hit event on this one.
         */
        fun onSingleTapSelect(
            fragment: DoublePatternFragment,
            x: Float,
            y: Float
        ) {
            val selectPatternView = fragment.getSelectedPatternView()
            val otherPatternView =
                if (!fragment.viewModel.isSelectionEventFromFirstTrack) {
                    fragment.binding!!.pattern
                } else {
                    fragment.binding!!.patternTwo
                }
            otherPatternView.selected = -1
            otherPatternView.invalidate()
            val select = selectPatternView.select(x, y)
            // Example: with event 2 selected, a tap on event 2 clears the selection, and a tap on
            // event 5 selects it and rebuilds the ratios; a tap that hits no event also clears it.
            if (select != -1
                && select != selectPatternView.selected
            ) {
                selectPatternView.selected = select
                fragment.updateRatioList()
            } else {
                selectPatternView.selected = -1
            }
            // The panels and this view are refreshed on every tap, selected or not.
            fragment.updateSelectionUi()
            selectPatternView.invalidate()
            LogWrapper.debug(
                fragment.logTag(),
                "onSingleTapUp: select " + selectPatternView.selected
            )
        }
    }
}

/*
 * Lists preview-effect resource packs in a RecyclerView and plays the selected effect's media
 * together with its haptic file. Data comes from PreviewEffectHistoryViewModel: resFlow feeds
 * packs to the adapter and sets the toolbar buttons, showMoreFlow toggles the "more history" rows,
 * and load() at the end of onViewCreated starts them. Tapping an effect stores it in
 * viewModel.selectRes, stops the old playback, loads the new media and calls preparePlayer.
 * preparePlayer sets errorHe when the data source fails, and switchFullScreen then refuses every
 * play toggle. The binding exists only between onCreateView and onDestroyView, and onResume always
 * drops the current selection.
 */
package com.mitaza.app.ui.fragment.import_

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import app.ui.listener.ClickDispatcher3
import com.mitaza.app.R
import com.mitaza.app.ViewClickDispatcher
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.core.AppUtils
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.core.MediaScreenFragment
import com.mitaza.app.databinding.FragmentPreviewEffectHistoryBinding
import com.mitaza.app.entity.PreviewEffectResource
import com.mitaza.app.entity.PreviewEffectResourcePack
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.adapter.PreviewEffectResPackAdapter
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.utils.DensityUtils
import com.mitaza.app.utils.FlowObserver
import com.mitaza.app.utils.StoragePaths
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener
import ui.extensions.setRoundedOutline
import java.io.File
import kotlinx.coroutines.flow.onEach
import app.log.LogWrapper

class PreviewEffectHistoryFragment : MediaScreenFragment() {

    private var _binding: FragmentPreviewEffectHistoryBinding? = null

    /**
     * Throws a NullPointerException outside the view lifecycle, so only code running between
     * onCreateView and onDestroyView may use it.
     */
    val binding get() = _binding!!
    val viewModel: PreviewEffectHistoryViewModel by viewModels { MitaZaViewModelFactory.instance }

    /**
     * Built lazily once per fragment instance, so the same adapter outlives a recreated view;
     * onDestroyView detaches it from the RecyclerView.
     */
    private val adapter: PreviewEffectResPackAdapter by lazy {
        PreviewEffectResPackAdapter().apply {
            effectClickListener = object : RecyclerViewItemClickListener<PreviewEffectResource> {
              override fun onItemClicked(position: Int, item: PreviewEffectResource, view: View) {
                val res = item as PreviewEffectResource?
                if (res?.id != viewModel.selectRes?.id) {
                    notifyItemChanged(position)
                    viewModel.selectRes = res
                    resetPlay()
                    binding!!.tvEffectName.text = viewModel.selectRes?.name ?: ""
                    setPlayerVisible(true)
                    viewModel.selectRes?.let { selectRes ->
                        val isVideo = selectRes.mediaPath?.endsWith(".mp4") == true
                        binding!!.surfaceController.prepared(selectRes.name, isVideo)
                        loadMedia(selectRes.mediaPath?.let(::File), isFullScreen())
                        preparePlayer()
                    }
                    // Runs after preparePlayer, so the toggle acts on the data source just set.
                    binding!!.surfaceController.switchPlay()
                }
              }
            }
        }
    }

    /**
     * Switches to history mode, hides both "more" rows and hands the whole allResBag to the
     * adapter.
     */
    fun showHistoryList() {
        viewModel.isShowHistory = true
        binding!!.layMoreHistory.isVisible = false
        binding!!.layNoEffectMoreHistory.isVisible = false
        val history = viewModel.allResBag
        val selectRes = viewModel.selectRes
        if (history.isNotEmpty() && selectRes != null) {
            // Only the first pack is searched, so a matching id in a later pack stays unmarked.
            history[0].effectList.find { effectResource -> effectResource.id == selectRes.id }?.isSelect = true
        }
        adapter.setPacks(history)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The orientation switch made here is undone in finish.
        if (MitaZaApplication.getInstance().isDoubleTrackDevices) {
            BaseNavigationFragment.toggleActivityOrientation(this, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // When arguments are present, "import_effect" must hold a PreviewEffectResourcePack,
            // or the cast throws.
            viewModel.effectResPack = getParcelable<Parcelable>("import_effect") as PreviewEffectResourcePack
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentPreviewEffectHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching before clearing the binding stops the lazily held adapter from keeping the
        // destroyed RecyclerView.
        binding.rcPreviewHistory.adapter = null
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // On every return to the screen, full screen is left and any selection is cleared, so the
        // player goes back to its hint state.
        if (binding!!.surfaceController.fullScreenState) {
            binding!!.surfaceController.switchFullScreen(false)
        }
        if (viewModel.selectRes != null) {
            adapter.clearEffectSelection()
            viewModel.selectRes = null
            setPlayerVisible(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(binding!!.surface, binding!!.surfaceController)
        hideBottomNavigation()
        binding!!.toolbar.title = getString(R.string.preview_effect_history)
        binding!!.rcPreviewHistory.adapter = adapter
        binding!!.rcPreviewHistory.setHasFixedSize(true)
        binding!!.rcPreviewHistory.isNestedScrollingEnabled = false
        binding!!.surface.setRoundedOutline(DensityUtils.dpToPx(8f))
        // Registered with viewLifecycleOwner, so the callback is removed together with the view.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (isFullScreen()) {
                        binding!!.surfaceController.switchFullScreen(false)
                    } else {
                        showExitDialog()
                    }
                }
            })
        // Add the history's effects to My Creations, or delete history packs (the edit screen).
        binding!!.ivRefresh.setOnClickListener(ClickDispatcher3(this, 6))
        binding!!.ivDelete.setOnClickListener(ViewClickDispatcher(this, 10))
        binding!!.layMoreHistory.setOnClickListener { showHistoryList() }
        binding!!.layNoEffectMoreHistory.setOnClickListener { showHistoryList() }
        binding!!.toolbar.setNavigationOnClickListener { finish() }
        // Collected from ON_CREATE to ON_DESTROY of the fragment. Each emission shows the list and
        // recalculates the empty hint and the button states before the packs are set.
        FlowObserver(
            this,
            viewModel.resFlow.onEach { packs ->
                binding!!.rcPreviewHistory.isVisible = true
                // The empty hint needs history mode too: an empty list before showHistoryList
                // keeps the hint hidden.
                binding!!.tvEmptyHint.isVisible = packs.isEmpty() && viewModel.isShowHistory
                binding!!.ivDelete.isEnabled = viewModel.allResBag.isNotEmpty()
                // The add button stays enabled without a user id (its click then shows a hint).
                // With a user id, it is enabled only once history exists.
                binding!!.ivRefresh.isEnabled = viewModel.userId.isEmpty() || viewModel.allResBag.isNotEmpty()
                // The delete button is shown only when a user id exists.
                binding!!.ivDelete.isVisible = viewModel.userId.isNotEmpty()
                adapter.setPacks(packs)
            },
            Lifecycle.Event.ON_CREATE,
            Lifecycle.Event.ON_DESTROY
        ) {}
        // The first callback resets playback, and the second marks the haptic data as failed so
        // later toggles show a toast.
        player!!.prepareWithCallbacks({ resetPlayback() }, { viewModel.errorHe = true })
        configurePlayer { resetPlayback() }
        // Collected only between ON_START and ON_STOP of the view, and each hint shows at most one
        // of the two "more" rows.
        FlowObserver(
            viewLifecycleOwner,
            viewModel.showMoreFlow.onEach { hint ->
                when (hint) {
                    is PreviewEffectHistoryViewModel.ShowMoreHint.MoreHistoryHint -> {
                        binding!!.layMoreHistory.isVisible = hint.show
                        binding!!.layNoEffectMoreHistory.isVisible = false
                    }

                    is PreviewEffectHistoryViewModel.ShowMoreHint.EmptyMoreHistoryHint -> {
                        binding!!.layMoreHistory.isVisible = false
                        binding!!.layNoEffectMoreHistory.isVisible = hint.show
                    }

                    else -> Unit
                }
            },
            Lifecycle.Event.ON_START,
            Lifecycle.Event.ON_STOP
        ) {}
        viewModel.load()
    }

    fun preparePlayer() {
        // Cleared first so an earlier failure does not block a new selection. With no selection,
        // the method returns with errorHe still false.
        viewModel.errorHe = false
        val res = viewModel.selectRes ?: return
        LogWrapper.debug(logTag(), "res?.mediaPath: $res")
        val media = res.mediaPath?.let(::File)
        // hePath goes straight into the File constructor, and the media File is null when
        // mediaPath is null.
        val heFile = File(res.hePath)
        try {
            player!!.setDataSource(media, heFile)
        } catch (e: Exception) {
            LogWrapper.error(logTag(), "Prepare Error media: ${media?.path} ,heFile:${heFile.path}", e)
            // A failed data source is logged and sets errorHe, so later play toggles show a toast.
            viewModel.errorHe = true
            return
        }
    }

    /**
     * Passed to the player as its first callback and to configurePlayer. Stops playback, prepares
     * the same resource again and, in full screen, applies the controller's haptic mute again.
     */
    fun resetPlayback() {
        LogWrapper.debug(logTag(), "resetPlay")
        resetPlay()
        preparePlayer()
        if (isFullScreen()) {
            val mute = binding!!.surfaceController.hapticMute
            player!!.setHapticMute(StoragePaths.maxNameLength, mute)
        }
        // Posted to the controller's message queue, so switchFullScreen(true), which pauses the
        // player, runs after the current callback returns.
        binding!!.surfaceController.post { switchFullScreen(true) }
    }

    override fun setFullScreenMode(fullScreen: Boolean) {
        // The 8 dp rounded corners apply only outside full screen.
        binding!!.surface.setRoundedOutline(if (fullScreen) 0f else DensityUtils.dpToPx(8f))
        binding!!.toolbar.isVisible = !fullScreen
        if (fullScreen) {
            hideSystemUi()
        } else {
            setLayoutStable()
            binding!!.toolbar.title = getString(R.string.preview_effect_history)
        }
        binding!!.layPlayer.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(), if (fullScreen) android.R.color.black else android.R.color.transparent
            )
        )
        // The params are replaced as a whole. Full screen gives match-parent height with no
        // margins; otherwise the height wraps content with 18 dp on both sides.
        binding!!.layPlayer.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            if (fullScreen) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            marginStart = if (fullScreen) 0 else DensityUtils.dpToPx(18f).toInt()
            marginEnd = marginStart
        }
        // The controller is pinned to the player container in full screen, otherwise to the screen area
        binding!!.surfaceController.layoutParams = ConstraintLayout.LayoutParams(0, 0).apply {
            this.topToTop = if (fullScreen) binding!!.layPlayer.id else binding!!.screen.id
            this.startToStart = if (fullScreen) binding!!.layPlayer.id else binding!!.screen.id
            this.endToEnd = if (fullScreen) binding!!.layPlayer.id else binding!!.screen.id
            this.bottomToBottom = if (fullScreen) binding!!.layPlayer.id else binding!!.screen.id
        }
    }

    /**
     * Returns false and shows a failure toast while errorHe is set. Otherwise true pauses the
     * player, and false applies the controller's speed and starts playback, returning true.
     */
    override fun switchFullScreen(fullScreen: Boolean): Boolean {
        if (viewModel.errorHe) {
            AppUtils.showToast(
                requireContext(), R.drawable.ic_toast_fail, getString(R.string.file_type_not_preview)
            )
            return false
        }
        if (fullScreen) {
            player!!.pause()
        } else {
            val speed = binding!!.surfaceController.speed
            player!!.setSpeed(speed)
            startPlayback()
        }
        return true
    }

    /**
     * Stops playback and returns the controller to its start state.
     */
    fun resetPlay() {
        stopPlayback()
        binding.surfaceController.resetControllerCompleted()
    }

    /**
     * Leaves the screen. Double-track devices switch the orientation back first and pop 100 ms
     * later, as HistoryDialogListener does.
     */
    fun finish() {
        if (MitaZaApplication.getInstance().isDoubleTrackDevices) {
            toggleActivityOrientation(false)
            // NavigateBackRunnable runs on the root view's queue 100 ms after the orientation
            // switch.
            binding.root.postDelayed(NavigateBackRunnable(this), 100L)
        } else {
            popBackStackOrDefault()
        }
    }

    fun setPlayerVisible(visible: Boolean) {
        if (visible) {
            // Only .mp4 media shows the surface; other media show the cover image. isInvisible
            // keeps the surface's layout space, so the player does not change size.
            val show = viewModel.selectRes?.mediaPath?.endsWith(".mp4") == true
            binding!!.surface.isInvisible = !show
            binding!!.ivCover.isVisible = !show
            binding!!.tvSelectHint.isVisible = false
            binding!!.surfaceController.isVisible = true
        } else {
            binding!!.tvEffectName.text = ""
            // Clearing the selection hides the surface and controller, and brings back the cover
            // and the select hint.
            binding!!.surface.isInvisible = true
            binding!!.surfaceController.isVisible = false
            binding!!.ivCover.isVisible = true
            binding!!.tvSelectHint.isVisible = true
        }
    }

    fun showExitDialog() {
        // The dialog found by its tag is reused and shown only when it is not yet added, so
        // repeated back presses do not stack dialogs.
        var fragment = childFragmentManager.findFragmentByTag("MitaZaAlertDialog") as? MitaZaAlertDialog
        if (fragment == null) {
            fragment = MitaZaAlertDialog.FluentBuilder().apply {
                title = getString(R.string.exit_preview)
                positiveText = getString(R.string.config)
                message = getString(R.string.thoroughly_finished)
                negativeListener = NoOpDialogListener()
                positiveListener = HistoryDialogListener(this@PreviewEffectHistoryFragment)
            }.build()
        }
        if (!fragment.isAdded) {
            fragment.show(childFragmentManager, "MitaZaAlertDialog")
        }
    }

    companion object {
        const val initialIndex = 0
    }
}

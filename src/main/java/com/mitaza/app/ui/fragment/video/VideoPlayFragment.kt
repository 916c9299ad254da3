/*
 * Plays a list of local video resources on a surface, with a recycler of the other items and a
 * title bar shown as an overlay. onCreate copies the fragment arguments into the shared view
 * model, and onViewCreated then wires up the views, the adapter, back handling and the player
 * listeners. Once the surface exists, prepareResource loads the selected resource. The prepared
 * listener hides the overlay and starts playback, and the completion listener pauses and shows the
 * overlay again. Binding and player are reached through !!, so these methods run only while the
 * view exists.
 */
package com.mitaza.app.ui.fragment.video

import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.mitaza.app.MainClickDispatcher
import com.mitaza.app.R
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.core.MediaScreenFragment
import com.mitaza.app.databinding.FragmentVideoPlayBinding
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.adapter.VideoItemAdapter
import com.mitaza.app.ui.fragment.pattern.PermissionResultCallback
import com.mitaza.app.utils.DensityUtils
import com.mitaza.app.utils.EventReporter
import com.mitaza.app.utils.StoragePaths
import kotlinx.coroutines.launch
import app.ui.listener.ClickDispatcher
import app.ui.listener.ClickDispatcher2
import app.log.LogWrapper
import java.io.File

class VideoPlayFragment : MediaScreenFragment(true) {
    /**
     * Assigned in onCreateView; every later access dereferences it with !!.
     */
    var binding: FragmentVideoPlayBinding? = null
    private val viewModelLazy by viewModels<VideoPlayViewModel>(factoryProducer = { MitaZaViewModelFactory.instance })

    val viewModel: VideoPlayViewModel
        get() = viewModelLazy

    private val permissionRequestLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(), PermissionResultCallback(this, 1)
    )

    /**
     * Built on first use; creating it calls requireActivity, so the fragment must already be
     * attached.
     */
    private val adapterLazy = kotlin.lazy {
        VideoItemAdapter(requireActivity(), viewModel.resources)
    }

    val adapter: VideoItemAdapter
        get() = adapterLazy.value

    override fun applySurfaceLayout(
        isPortrait: Boolean,
        layoutWidth: Int,
        layoutHeight: Int,
        surfaceMargin: Int,
        fullScreen: Boolean
    ) {
        super.applySurfaceLayout(
            isPortrait,
            layoutWidth,
            layoutHeight,
            surfaceMargin,
            fullScreen
        )

        // Full screen gives the recycler 20 dp of bottom padding, converted to pixels; otherwise
        // the padding is cleared.
        if (fullScreen) {
            binding!!.recyclerview.setPadding(
                0,
                0,
                0,
                DensityUtils.dpToPx(20f).toInt()
            )
        } else {
            binding!!.recyclerview.setPadding(0, 0, 0, 0)
        }
    }

    override fun setFullScreenMode(fullScreen: Boolean) {

    }

    /**
     * Entering full screen pauses playback. Leaving it first reapplies the controller's current
     * speed so that resumed playback matches the control. The method returns true in both cases.
     */
    override fun switchFullScreen(isFullScreen: Boolean): Boolean {
        LogWrapper.instance.debug(logTag, "switchEffectPlay $isFullScreen")
        if (isFullScreen) {
            player!!.pause()
        } else {
            player!!.setSpeed(binding!!.controller.speed)
            startPlayback()
        }

        return true
    }

    override fun onSurfaceCreated() {
        // Nothing is prepared for an empty list.
        if (viewModel.resources.isNotEmpty()) {
            prepareResource(viewModel.selectMediaRes)
        }
    }

    fun prepareResource(data: LocalMediaResource) {
        LogWrapper.instance.debug(logTag, "prepare item:$data ")
        // The report is skipped when the caller set notTrack in the arguments.
        if (!viewModel.notTrack) {
            EventReporter.reportEffect(data.fileName)
        }

        // The controller's title and its .mp4 flag are refreshed only while isRefreshController is
        // set; the prepared listener clears that flag.
        if (viewModel.isRefreshController) {
            binding!!.controller.prepared(data.title, data.path.endsWith(".mp4"))
        }
        binding!!.textTitle.text = data.title
        // Inside one coroutine scoped to the fragment, loadMedia is called before encodeMedia.
        lifecycleScope.launch {
            loadMedia(File(data.path), true)
            encodeMedia(data)
        }
    }

    /**
     * Shows or hides all overlay views together. When they are shown, the list scrolls to the
     * selected index so the current item is in view.
     */
    fun setControlsVisible(boolean: Boolean) {
        val visible = if (boolean) View.VISIBLE else View.GONE
        binding!!.recyclerview.visibility = visible
        binding!!.mask.visibility = visible
        binding!!.toolbar.visibility = visible
        binding!!.textVideoTitle.visibility = visible
        binding!!.recommendTitle.visibility = visible
        if (boolean) {
            binding!!.recyclerview.scrollToPosition(viewModel.selectedIndex)
        }
    }

    private val onCompletionListener: (MediaPlayer) -> Unit = {
        LogWrapper.instance.debug(logTag, "onCompletionListener ")
        player!!.pause()
        binding!!.controller.onMediaCompleted()
        setControlsVisible(true)
    }

    /**
     * After a refresh, the first prepare hides the overlay, starts playback and clears the flag.
     * On later prepares, playback starts only if the overlay is already hidden, after the
     * controller's haptic and music mute settings are reapplied. If the overlay is visible,
     * nothing happens.
     */
    private val onPreparedListener: (MediaPlayer) -> Unit = {
        if (viewModel.isRefreshController) {
            setControlsVisible(false)
            binding!!.controller.switchPlay()
            viewModel.isRefreshController = false
        } else {
            if (binding!!.recyclerview.visibility != View.VISIBLE) {
                player!!.setHapticMute(StoragePaths.maxNameLength, binding!!.controller.hapticMute)
                setMuted(binding!!.controller.musicMute)
                setControlsVisible(false)
                binding!!.controller.switchPlay()
            }
        }
    }

    /**
     * Logs both error codes and returns false.
     */
    private val onErrorListener: (MediaPlayer, Int, Int) -> Boolean = { _, what, extra ->
        val message = "onMediaErrorListener: $what, $extra"
        LogWrapper.instance.debug(logTag, message)
        false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read only while the view model's list is empty. For example, a recreated
        // fragment whose view model still holds 5 items does not append the same 5 again.
        arguments?.takeIf { viewModel.resources.isEmpty() }?.apply {
            val resources = getParcelableArrayList<LocalMediaResource>(ARG_VIDEOS)
            viewModel.notTrack = getBoolean(ARG_NOTTRACK)
            // When the argument is missing, the first item is selected.
            viewModel.selectedIndex = getInt(
                ARG_SELECTED, ZERO
            )
            if (resources != null) {
                viewModel.resources.addAll(resources)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_video_play, container, false)
        // The binding is attached to the view inflated here.
        binding = FragmentVideoPlayBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the controller, then sets the window background to transparent and the system
        // UI flags to layout-stable alone.
        binding!!.controller.recycle()
        requireActivity().window.setBackgroundDrawable(
            ContextCompat.getDrawable(
                requireContext(), R.color.transparent
            )
        )
        requireActivity().window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideBottomNavigation()
        hideSystemUi()
        bindViews(binding!!.surfaceView, binding!!.controller)
        setControlsVisible(false)
        // Move the highlight to the selected video and refresh both rows
        adapterLazy.value.apply {
            val selectedIndex = viewModel.selectedIndex
            // The old index is read before it is overwritten, so both the old row and the new row
            // are redrawn.
            val previousIndex = this.selectedIndex
            this.selectedIndex = selectedIndex
            notifyItemChanged(previousIndex)
            notifyItemChanged(selectedIndex)
        }
        binding!!.recyclerview.adapter = adapterLazy.value

        // The callback is tied to the view lifecycle and replaces the default back action with
        // toggleFullScreen.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    toggleFullScreen()
                }
            })

        binding!!.mask.setOnClickListener(VideoClickListener())
        binding!!.textVideoTitle.setOnClickListener(ClickDispatcher(this, 13))
        binding!!.button.setOnClickListener(ClickDispatcher2(this, 16))

        adapterLazy.value.itemClickListener = VideoPlayItemClickListener(this)
        binding!!.controller.onExitClickListener = MainClickDispatcher(this, 14)
        // Listeners are attached after bindViews, so they take effect before the surface triggers
        // prepareResource.
        player!!.setListeners(
            onCompletionListener, onPreparedListener, onErrorListener
        )
    }

    fun toggleFullScreen() {
        // On double-track devices in portrait, the orientation switches first and the back-stack
        // pop is posted 100 ms later.
        if (MitaZaApplication.getInstance().isDoubleTrackDevices && requireActivity().requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            toggleActivityOrientation(false)
            binding!!.textTitle.postDelayed({
                popBackStackOrDefault()
            }, 100)
        } else {
            // Other devices pass true and pop immediately. Double-track devices not in portrait
            // pass false.
            toggleActivityOrientation(!MitaZaApplication.getInstance().isDoubleTrackDevices)
            popBackStackOrDefault()
        }
    }

    companion object {
        /**
         * These are the argument keys that onCreate reads.
         */
        private const val ARG_VIDEOS = "VideoPlayFragment_Video_List"
        private const val ARG_NOTTRACK = "VideoPlayFragment_Video_Not_Track"
        private const val ARG_SELECTED = "VideoPlayFragment_Video_List_Selected"
        const val ZERO = 0
    }
}

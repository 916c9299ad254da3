/*
 * Runs a splash screen that may ask for privacy consent, then plays a bundled video alongside
 * haptic playback. On each start it asks the view model to check and to play the splash. It then
 * reacts to three flows. Two flows choose between a first-time privacy dialog, an updated-privacy
 * dialog, or going straight home. The third delivers haptic data, which is loaded into the haptic
 * player before the splash video is sized to cover the screen and handed to the video view. The
 * player is created in onViewCreated, stopped in onStop and released in onDestroy, so those
 * callbacks must keep that order.
 */
package com.mitaza.app.ui.fragment

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.ralverix.haptic.MitaZaPlayer
import com.mitaza.app.R
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.ViewClickDispatcher
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.databinding.FragmentSplashBinding
import com.mitaza.app.entity.type.PrivacyType
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.fragment.dialog.MitaZaPrivacyDialog
import com.mitaza.app.ui.fragment.splash.SplashViewModel
import com.mitaza.app.utils.DensityUtils
import com.mitaza.app.utils.EventReporter
import com.mitaza.app.utils.FlowObserver
import com.mitaza.app.utils.StoragePaths
import app.log.LogWrapper
import kotlin.math.max
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class SplashFragment : BaseNavigationFragment() {

    private var _binding: FragmentSplashBinding? = null
    /**
     * Created in onViewCreated and released in onDestroy. onStop and the video collector use it
     * with !!, so it must exist whenever the view is started.
     */
    internal var hapticPlayer: MitaZaPlayer? = null
    internal val viewModel: SplashViewModel by viewModels { MitaZaViewModelFactory.instance }
    private var privacyDialog: MitaZaPrivacyDialog? = null
    /**
     * Passed to the haptic player with each data source and dropped in onDestroy.
     */
    private var splashCallback: SplashPlaybackCallback? = SplashPlaybackCallback(this)

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    internal val binding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The splash background colour is applied to the status bar here and swapped back to the
        // main colour in onDestroyView.
        requireActivity().window.statusBarColor =
            requireActivity().resources.getColor(R.color.bg_2_color, null)
        _binding = FragmentSplashBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        hapticPlayer!!.release()
        hapticPlayer = null
        splashCallback = null
        privacyDialog = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireActivity().window.statusBarColor =
            requireActivity().resources.getColor(R.color.bg_main_color, null)
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back from the background repeats the check and the splash
        // request.
        viewModel.check()
        viewModel.playSplash()
    }

    override fun onStop() {
        super.onStop()
        hapticPlayer!!.stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each flow is collected between ON_START and ON_STOP of the view lifecycle
        FlowObserver(
            viewLifecycleOwner,
            viewModel.showFirstPrivacyFlow.onEach {
                // A false value is ignored here; the update flow decides when to navigate home.
                if (it) showPrivacyDialog(PrivacyType.PrivacyTypeFirst, this@SplashFragment)
            },
            Lifecycle.Event.ON_START,
            Lifecycle.Event.ON_STOP
        ) {}

        FlowObserver(
            viewLifecycleOwner,
            viewModel.showUpdatePrivacyFlow.onEach {
                // False means no consent is needed, so the splash leads straight to the home
                // screen.
                if(it) showPrivacyDialog(PrivacyType.PrivacyTypeUpdate, this@SplashFragment)
                else navigateHome()
            },
            Lifecycle.Event.ON_START,
            Lifecycle.Event.ON_STOP
        ) {}

        // The fragment can outlive its view, so a player left by an earlier view is released
        // before a new one takes its place.
        this.hapticPlayer?.release()
        this.hapticPlayer = MitaZaPlayer.create(requireActivity().applicationContext)
        if (MitaZaApplication.getInstance().isDoubleTrackDevices) {
            this.hapticPlayer?.setSwitching(MitaZaApplication.getInstance().isDoubleTrackSwap)
        }
        FlowObserver(
            viewLifecycleOwner,
            viewModel.videoFlow.onEach {
                lifecycleScope.launch {
                    // While the privacy dialog is showing, neither haptics nor video are loaded,
                    // so the splash does not play behind it.
                    if (privacyDialog?.isVisible == true) return@launch

                    // Awaited at once, so the haptic player is reset, loaded and prepared before
                    // the video URI is set.
                    val deferred = lifecycleScope.async {
                        this@SplashFragment.hapticPlayer!!.run {
                            reset()
                            setDataSource(it, StoragePaths.maxNameLength, 0, splashCallback)
                            prepare()
                        }
                    }
                    deferred.await()

                    try {
                        var videoRes = R.raw.splash_video
                        if (MitaZaApplication.getInstance().isDoubleTrackDevices){
                            videoRes = R.raw.splash_video_double
                        }
                        // The android.resource URI names the raw video by its id and is used both
                        // for reading metadata and for playback.
                        val uri = Uri.parse("android.resource://" + requireActivity().packageName + "/" + videoRes)
                        MediaMetadataRetriever().apply {
                            try {
                            setDataSource(requireContext(), uri)
                            // Missing metadata gives 0, which skips the resize below.
                            val videoWidth = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
                            val videoHeight = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0

                            if (videoWidth > 0 && videoHeight > 0) {
                                val displayWidth = resources.displayMetrics.widthPixels
                                val displayHeight = resources.displayMetrics.heightPixels

                                // Uses the larger ratio so the video covers the screen. For
                                // example, a 1080x2400 display and a 720x1280 video give max(1.5,
                                // 1.875) = 1.875, so the video becomes 1350x2400 and its sides are
                                // cropped.
                                var scaleFactor = max(
                                    displayWidth.toFloat() / videoWidth.toFloat(),
                                    displayHeight.toFloat() / videoHeight.toFloat()
                                )
                                if (MitaZaApplication.getInstance().isDoubleTrackDevices){
                                    // Double-track devices use a fixed scale instead, so 720x1280
                                    // becomes 864x1536.
                                    scaleFactor = 1.2f
                                }
                                val newVideoWidth = (videoWidth * scaleFactor).toInt()
                                val newVideoHeight = (videoHeight * scaleFactor).toInt()

                                // The surface buffer and the layout params are given the same
                                // scaled size.
                                this@SplashFragment.binding.videoView.holder.setFixedSize(newVideoWidth, newVideoHeight)
                                (this@SplashFragment.binding.videoView.layoutParams as ConstraintLayout.LayoutParams).run {
                                    height = newVideoHeight
                                    width = newVideoWidth
                                    // Double-track devices get a 60 dp bottom margin; all others
                                    // get none.
                                    this.bottomMargin = if (MitaZaApplication.getInstance().isDoubleTrackDevices) DensityUtils.dpToPx(60f).toInt() else 0
                                }
                            }
                            } finally {
                                // Runs in finally so the retriever is freed even if a metadata
                                // value fails to parse.
                                release()
                            }
                        }
                        binding.videoView.setVideoURI(uri)
                    } catch (e: Exception) {
                        LogWrapper.e(this@SplashFragment.logTag, "prepareMediaAsync: ", e)
                    }
                }
            },
            Lifecycle.Event.ON_START,
            Lifecycle.Event.ON_STOP
        ) {}
        binding.videoView.setOnPreparedListener(SplashPreparedListener(this))
    }

    internal fun navigateHome() {
        // The createBy entry is sent only when a name is present; otherwise the map is null.
        EventReporter.postEvent(viewModel.name?.let { mapOf("createBy" to it) }, 5)
        navigateTo(R.id.action_splashFragment_to_mainFragment)
        // Runs after the navigation request has been made.
        viewModel.updateUserState()
    }


    companion object {
        const val PRIVACY_STATE_NONE = 0
        /**
         * The dialog is stored on the fragment so the video collector can see whether it is
         * visible. The agree listener receives the privacy type and the fragment.
         */
        private fun showPrivacyDialog(type: PrivacyType, fragment: SplashFragment) {
            MitaZaPrivacyDialog().apply {
                this.privacyType = type
                refuseListener = ViewClickDispatcher(this, 2)
                agreeListener = SplashPrivacyClickListener(type, fragment)
                fragment.privacyDialog = this
                this.show(fragment.childFragmentManager, "privacyDialog")
            }
        }
    }
}

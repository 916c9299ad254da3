/*
 * Shows one community effect requested by id. onCreate reads the id, and onViewCreated wires the
 * toolbar, the retry text, the audio list and the media controller to the player, then asks the
 * view model for the effect's details. Two flow observers run on the view's lifecycle: each
 * dataFlow value is drawn by showEffect, and each errorMsg value opens a single alert dialog.
 * Tapping an audio prepares it and starts playback. onPause pauses a playing player, and
 * onDestroyView releases the list and the controller before the binding is dropped.
 */
package com.mitaza.app.ui.fragment.community

import android.content.Context
import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.haptic.HapticPlayback
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.R
import com.mitaza.app.core.DelegateFragment
import com.mitaza.app.databinding.FragmentPreviewBinding
import com.mitaza.app.entity.CommunityEffect
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.adapter.CommunityPreviewEffectAdapter
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.utils.FlowObserver
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener
import java.io.File
import java.util.Locale
import kotlinx.coroutines.flow.onEach

/**
 * A community effect opened by its id (QR code or link): shows the effect, downloads its zip, lists
 * its audios and plays the one tapped with its haptics.
 */
class CommunityScanResultFragment : DelegateFragment() {

    companion object {
        /** The argument key of the community effect's id. */
        const val SCAN_RESULT_ID = "CommunityScanResultFragment_id"
    }

    /**
     * Set in onCreateView and cleared in onDestroyView. showEffect returns early while it is null;
     * the other uses assume a live view and assert it.
     */
    var binding: FragmentPreviewBinding? = null
    val viewModel: CommunityScanViewModel by viewModels { MitaZaViewModelFactory.instance }

    /** The id this screen shows; empty when the argument is missing. */
    var effectId = ""

    /** The player of the selected audio and its haptics. */
    val audioPlayer: HapticPlayback?
        get() = player

    private val adapter: CommunityPreviewEffectAdapter by lazy {
        // Holds the view model's own list, which each finished download refills.
        CommunityPreviewEffectAdapter(viewModel.resources()).apply {
            itemClickListener = object : RecyclerViewItemClickListener<LocalMediaResource> {
                override fun onItemClicked(position: Int, data: LocalMediaResource, view: View) {
                    prepareAudio(data)
                    startPlayback()
                    binding!!.mediaController.showDelayByVideo()
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Double-track devices use portrait here; ScanResultDialogListener switches back.
        if (MitaZaApplication.getInstance().isDoubleTrackDevices) {
            toggleActivityOrientation(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument gives an empty id, which is passed unchanged to
        // requestEffectDetailsById.
        effectId = arguments?.getString(SCAN_RESULT_ID).orEmpty()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentPreviewBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideBottomNavigation()
        binding!!.toolbar.setNavigationOnClickListener { popBackStackOrDefault() }
        binding!!.tvDownloadFail.setOnClickListener(CommunityClickListener(this, 0))
        binding!!.recyclerView.adapter = adapter
        binding!!.mediaController.apply {
            setMediaPlayer(audioPlayer!!)
            controllerListener = ScanResultControllerListener(this@CommunityScanResultFragment)
        }
        // Collection starts on the view's ON_START and is cancelled on ON_STOP, so values emitted
        // while the screen is stopped are not drawn. The trailing collector is empty because
        // onEach does the work.
        FlowObserver(
            viewLifecycleOwner,
            viewModel.dataFlow.onEach { showEffect(it) },
            Lifecycle.Event.ON_START,
            Lifecycle.Event.ON_STOP
        ) {}
        FlowObserver(
            viewLifecycleOwner,
            viewModel.errorMsg.onEach { showErrorDialog(it) },
            Lifecycle.Event.ON_START,
            Lifecycle.Event.ON_STOP
        ) {}
        // Runs on every view creation, so coming back to this screen from the back stack requests
        // the details again.
        viewModel.requestEffectDetailsById(effectId)
    }

    override fun onPause() {
        super.onPause()
        // The safe call leaves a null player alone; only a player that is playing is paused.
        if (player?.isPlaying() == true) player!!.pause()
    }

    override fun onDestroyView() {
        // The adapter and controller are released while the binding still exists. The binding is
        // nulled last, so a late showEffect returns early instead of touching dead views.
        binding!!.recyclerView.adapter = null
        binding!!.mediaController.recycle()
        super.onDestroyView()
        binding = null
    }

    /**
     * Shows the effect's picture, name and download state: 1 downloading, 2 failed (with retry),
     * -1 downloaded (the audio list).
     */
    private fun showEffect(effect: CommunityEffect) {
        val binding = binding ?: return
        binding.ivCover.setImageResource(effect.localImage)
        binding.tvEffectName.text =
            if (resources.configuration.locales[0].language == Locale.CHINA.language) effect.itemText
            else effect.itemEnText
        binding.tvDownloadProgress.isVisible = effect.downloadState == 1
        // The text is set even while hidden. For example, a downloadedSize of 1536000 bytes is
        // formatted as about "1.5 MB".
        binding.tvDownloadProgress.text = getString(
            R.string.connect_downloading, Formatter.formatShortFileSize(requireContext(), effect.downloadedSize)
        )
        binding.tvDownloadFail.isVisible = effect.downloadState == 2
        if (effect.downloadState == -1) {
            // The first audio is loaded, so the controller's play button has something to play.
            if (viewModel.resources().isNotEmpty() && adapter.selectedPosition == RecyclerView.NO_POSITION) {
                adapter.selectedPosition = 0
                prepareAudio(viewModel.resources()[0])
            }
            // The whole list is refreshed because the view model refills the same list in place.
            adapter.notifyDataSetChanged()
            binding.tvEmptyHint.isVisible = viewModel.resources().isEmpty()
        }
    }

    /**
     * Loads [audio] and the haptic file beside it (same name, ".he") into the player.
     */
    private fun prepareAudio(audio: LocalMediaResource) {
        // The previous source is stopped first so two audios never overlap.
        stopPlayback()
        // "a/b/song.mp3" pairs with "a/b/song.he". A path with no dot keeps its full text, so
        // "a/b/song" becomes "a/b/song.he".
        player!!.setDataSource(audio.path, File(audio.path.substringBeforeLast('.') + ".he"), 60)
        binding!!.mediaController.prepared(audio.title, false)
    }

    private fun showErrorDialog(message: String) {
        // The dialog is looked up by tag so a repeated error or a recreated fragment reuses the
        // shown dialog; the isAdded check keeps it from being shown twice.
        val dialog = childFragmentManager.findFragmentByTag("CommunityScanErrorDialog") as? MitaZaAlertDialog
            ?: MitaZaAlertDialog.FluentBuilder().apply {
                title = message
                positiveText = getString(R.string.btn_ok)
                touchOutCancelable = false
                positiveListener = ScanResultDialogListener(this@CommunityScanResultFragment)
            }.build()
        if (!dialog.isAdded) {
            dialog.show(childFragmentManager, "CommunityScanErrorDialog")
        }
    }
}

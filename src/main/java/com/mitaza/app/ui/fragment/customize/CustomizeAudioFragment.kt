/*
 * Lists local audio effects and plays a tapped one, together with its haptic effect file, through
 * a DefaultMediaDelegate. The player is created in onViewCreated and released in onDestroyView. A
 * tap loads the file, marks that row Playing in the view model and redraws it, and the previously
 * played row is reset to Idle first. Playback stops and the row returns to Idle when the search is
 * cleared or the fragment is hidden or paused.
 */
package com.mitaza.app.ui.fragment.customize

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.utils.EventReporter
import com.mitaza.app.utils.Variant
import app.haptic.DefaultMediaDelegate
import haptic.HapticDataSource
import java.io.File

class CustomizeAudioFragment : BaseCustomizeFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvMgr.layoutManager = LinearLayoutManager(requireContext())

        player = DefaultMediaDelegate(
            requireContext(),
            viewModelLazy.value.hapticEngineType
        ).apply {
            setListeners(
                AudioPlaybackEndListener(this@CustomizeAudioFragment),
                null,
                null
            )
        }
    }

    override fun getSearchHintRes(): Int = 2131952124

    override fun getTitleRes(): Int = 2131951665

    override fun getSortTitleRes(): Int = 1

    override fun getLayoutRes(): Int = 2131951853

    override fun getEmptyTitleRes(): Int = 2131951788

    override fun getViewModel(): CustomizeViewModel = viewModelLazy.value

    private val viewModelLazy: Lazy<CustomizeAudioViewModel> = viewModels {
        MitaZaViewModelFactory.instance
    }


    override fun onItemSelected(position: Int, res: LocalMediaResource) {
        val current = System.currentTimeMillis()
        // A tap within one second of the last accepted tap skips reloading the source and row
        // state; for example, with taps at 5000 ms and 5600 ms, the second tap only reaches the
        // start call below.
        if (current - lastClickTime > 1000L) {
            lastClickTime = current
            if (selectedIndex != -1) {
                updateItemState(Variant.Idle)
            }

            // The haptic effect file sits next to the audio file with a ".he" extension
            val heFile = File(
                res.path.substring(0, res.path.lastIndexOf('.')) + ".he"
            )
            // For "/x/a.mp3" the haptic file is "/x/a.he", and the audio path is handed over
            // unchanged with 60 as the last argument.
            HapticDataSource.setDataSource(player!!, res.path, heFile, 60)
            EventReporter.reportEffect(res.fileName)
            selectedIndex = position
            updateItemState(Variant.Playing)

        }
        player!!.start()
    }

    /**
     * Writes the state for the row at selectedIndex into the view model and redraws only that row,
     * so callers must set selectedIndex before asking for the new row's state.
     */
    fun updateItemState(state: Variant) {
        val index = selectedIndex
        getViewModel().setDataResourceState(index, state)
        adapter.notifyItemChanged(index)
    }

    private fun stopPlayback() {
        // Acts only while audio is playing, so pausing or hiding an idle screen leaves the row
        // states untouched.
        if (player!!.isPlaying()) {
            player!!.stop()
            updateItemState(Variant.Idle)
        }
    }

    override fun onSearchCleared() {
        stopPlayback()
    }

    var lastClickTime = 0L
    /**
     * -1 means no row has been played yet; onItemSelected skips the Idle reset while it holds this
     * value.
     */
    var selectedIndex: Int = -1
    var player: DefaultMediaDelegate? = null

    override fun onDestroyView() {
        super.onDestroyView()
        player?.release()
        player = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isHidden) {
            stopPlayback()
        }
    }

    override fun onPause() {
        super.onPause()
        stopPlayback()
    }
}

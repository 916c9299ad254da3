/*
 * Reacts to the scan result media controller. Of its callbacks, only play has a body; the others
 * are empty. Play reports an analytics event the first time a track plays and toggles the audio
 * player for audio resources.
 */
package com.mitaza.app.ui.fragment.community

import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.utils.EventReporter
import com.mitaza.app.widget.OnControllerActionListener

class ScanResultControllerListener(private val fragment: CommunityScanResultFragment) : OnControllerActionListener {
    override fun onToggleFullScreen(beFull: Boolean) {

    }

    override fun onPlayEvent(playState: Boolean): Boolean {
        // With no resources, playing does nothing and still returns true.
        if (!fragment.viewModel.resources().isEmpty()) {
            if (fragment.viewModel.isFirstPlayTrack) {
                // The first resource must be a LocalMediaResource, or the cast throws.
                val fileName = (fragment.viewModel.resources()[0] as LocalMediaResource).fileName
                val params = HashMap<String, Any>().apply {
                    put("source", "Community")
                    fileName?.let {
                        EventReporter.addEffectName(it, this)
                    }
                    EventReporter.createdBy?.let {
                        put("createBy", it)
                    }
                }
                EventReporter.postEvent(params, 12)
                // Clearing the flag means later plays skip the event.
                fragment.viewModel.isFirstPlayTrack = false
            }
            // Non-audio resources get only the first-play event here.
            if (fragment.viewModel.isAudio) {
                // When audio is playing, a press pauses it; otherwise it starts playback and
                // schedules the controller to hide.
                if (fragment.audioPlayer!!.isPlaying()) {
                    fragment.audioPlayer!!.pause()
                } else {
                    fragment.startPlayback()
                    fragment.binding!!.mediaController.showDelayByVideo()
                }
            }
        }
        // Returns true in every case.
        return true
    }

    override fun onSwitchMusicMute(beMuted: Boolean) {

    }

    override fun onSwitchHapticMute(beMuted: Boolean) {

    }

    override fun onSpeedChanged(speed: Float) {

    }
}

/*
 * Passes the user's choice from the audio-edit popup to the double-track pattern fragment, which
 * either updates its audio status or starts the audio picker.
 */
package com.mitaza.app.ui.fragment.pattern

import com.mitaza.app.entity.type.AudioEditStatus
import com.mitaza.app.widget.popupwindow.EditAudioPopupWindow

class AudioEditClickListener(val fragment: DoublePatternFragment) :
    EditAudioPopupWindow.EditClickListener {
    override fun onClick(status: AudioEditStatus) {
        fragment.apply {
            if (status == AudioEditStatus.DefaultAudio) {
                updateAudioStatus(status, null)
            } else if (status == AudioEditStatus.MuteAudio) {
                updateAudioStatus(status, null)
            } else if (status == AudioEditStatus.DeleteAudio) {
                // Delete resets playback first, then removes the audio through the view model, and
                // only then updates the status. Upload opens the picker and does not update the
                // status here.
                resetPlayback()
                viewModel.editDeleteAudio()
                updateAudioStatus(status, null)
            } else if (status == AudioEditStatus.UploadAudio) {
                pickAudio()
            }
        }
    }
}

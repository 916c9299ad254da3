/*
 * Routes the audio edit popup's choices to the pattern fragment: restore and mute only update the
 * shown audio status, and upload asks for storage read access without changing the status.
 */
package com.mitaza.app.ui.fragment.pattern

import com.mitaza.app.entity.type.AudioEditStatus
import com.mitaza.app.widget.popupwindow.EditAudioPopupWindow

/**
 * 音频编辑选项点击监听器
 *
 */
class AudioEditClickListener2(private val fragment: PatternFragment) :
    EditAudioPopupWindow.EditClickListener {
    override fun onClick(status: AudioEditStatus) {
        if (status == AudioEditStatus.DefaultAudio) {
            //恢复默认
            fragment.updateAudioStatus(status, null)
        } else if (status == AudioEditStatus.MuteAudio) {
            //静音
            fragment.updateAudioStatus(status, null)
        } else if (status == AudioEditStatus.DeleteAudio) {
            //删除并切换显示
            fragment.stopPlayback2()
            // Playback is stopped before the view model drops the audio, then the status shows
            // deletion with no file name.
            fragment.viewModel.editDeleteAudio()
            fragment.updateAudioStatus(status, null)
        } else if (status == AudioEditStatus.UploadAudio) {
            fragment.requestReadStorage()
        }
    }
}

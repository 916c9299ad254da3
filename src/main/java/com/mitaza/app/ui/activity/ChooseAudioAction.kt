/*
 * Trims the open pattern to fit newly chosen audio, then attaches that audio. As a Function0 it
 * can be passed on as a deferred callback. Invoking it removes events from the first one past
 * mediaDuration onward, marks the project dirty, stores the path and duration, and shows the
 * default audio state.
 */
package com.mitaza.app.ui.activity

import com.mitaza.app.entity.type.AudioEditStatus

import com.mitaza.app.util.getFileBaseName
import com.mitaza.app.util.he.indexOfFirstEventAfter

internal class ChooseAudioAction(
    private val activity: PatternActivity,
    private val mediaDuration: Int,
    private val audioPath: String
) : Function0<Unit> {
    override fun invoke() {
        // Drop the events that start beyond the new audio's duration
        activity.viewModel.getHeObject().pattern?.apply {
            val found = indexOfFirstEventAfter(mediaDuration)

            // When no event starts past the duration, indexOfFirstEventAfter gives -1, so no event
            // is removed and the selection UI is left as it is.
            if (found != -1) {
                filterIndexed { index, _ ->
                    index >= found
                }.let {
                    removeAll(it.toSet())
                }
                activity.viewModel.setAudioPath(null)
                activity.updateSelectedEventUi()
            }
        }

        activity.viewModel.setDirty(true)
        activity.viewModel.setAudioPath(audioPath, mediaDuration)
        activity.applyAudioStatus(AudioEditStatus.DefaultAudio, getFileBaseName(audioPath))
    }
}

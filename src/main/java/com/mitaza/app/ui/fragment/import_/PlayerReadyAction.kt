/*
 * Ignores the MediaPlayer it receives and resets the fragment's playback only when the selected
 * resource has a mediaPath.
 */
package com.mitaza.app.ui.fragment.import_

import android.media.MediaPlayer

class PlayerReadyAction(
    @JvmField val fragment: PreviewEffectHistoryFragment
) : (MediaPlayer) -> Unit {
    override fun invoke(player: MediaPlayer) {
        fragment.viewModel.selectRes?.mediaPath?.let {
            fragment.resetPlayback()
        }
    }
}

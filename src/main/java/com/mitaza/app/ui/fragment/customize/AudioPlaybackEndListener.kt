/*
 * Ignores the player passed in: stops the fragment's own player, then sets the fragment's item
 * state to Variant.SecondVariant.
 */
package com.mitaza.app.ui.fragment.customize

import android.media.MediaPlayer
import com.mitaza.app.utils.Variant

class AudioPlaybackEndListener(private val fragment: CustomizeAudioFragment)
    : (MediaPlayer?) -> Unit
{
    override fun invoke(player: MediaPlayer?) {
        fragment.player!!.stop()
        fragment.updateItemState(Variant.SecondVariant)
    }
}

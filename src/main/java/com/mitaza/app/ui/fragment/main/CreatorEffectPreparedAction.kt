/*
 * Ignores the given MediaPlayer, which may be null, and calls the fragment's
 * stopEffectPlayer(true).
 */
package com.mitaza.app.ui.fragment.main

import android.media.MediaPlayer

class CreatorEffectPreparedAction(
    private val fragment: CreatorFragment
) : (MediaPlayer?) -> Unit {
    override fun invoke(player: MediaPlayer?) {
        fragment.stopEffectPlayer(true)
    }
}

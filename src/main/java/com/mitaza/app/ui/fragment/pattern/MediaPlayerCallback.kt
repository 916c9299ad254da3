/*
 * Invoked with a MediaPlayer, it ignores the player and stops the fragment's playback.
 */
package com.mitaza.app.ui.fragment.pattern

import android.media.MediaPlayer

class MediaPlayerCallback(private val fragment: PatternFragment) :
    Function1<MediaPlayer?, Unit> {
    override fun invoke(mp: MediaPlayer?) {
        fragment.stopPlayback2()
    }
}

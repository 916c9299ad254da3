/*
 * When the media player finishes, resets the fragment's playback state through resetPlayback.
 */
package com.mitaza.app.ui.fragment.pattern

import android.media.MediaPlayer

class PlayerCompletionListener(
        val fragment: DoublePatternFragment,
    ) : (MediaPlayer) -> Unit {
        override fun invoke(p1: MediaPlayer) {
            fragment.resetPlayback()
        }

    }

/*
 * When the player has stopped, fires the completion callback for the fragment's default category;
 * a null or still-playing player is ignored.
 */
package com.mitaza.app.ui.fragment.main

import android.media.MediaPlayer

class MediaPlayerCompletionListener(private val fragment: ExploreFragment) :
  (MediaPlayer?) -> Unit {

  override fun invoke(player: MediaPlayer?) {
    if (player != null) {
      if (!player.isPlaying) {
        fragment.completeCallbacks[fragment.defaultCategory]?.onComplete()
      }
    }
  }
}

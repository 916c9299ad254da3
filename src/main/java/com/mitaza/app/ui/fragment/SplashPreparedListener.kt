/*
 * Once the splash video is prepared, starts it and plays the fragment's haptic player from the
 * beginning alongside it.
 */
package com.mitaza.app.ui.fragment

import android.media.MediaPlayer

import com.mitaza.app.databinding.FragmentSplashBinding

class SplashPreparedListener(private val fragment: SplashFragment) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        val binding: FragmentSplashBinding = fragment.binding!!
        binding.videoView.start()
        // Rewinding first makes the haptics restart from position 0 even if the player had already
        // advanced.
        fragment.hapticPlayer!!.seekTo(0)
        fragment.hapticPlayer!!.start()
    }
}

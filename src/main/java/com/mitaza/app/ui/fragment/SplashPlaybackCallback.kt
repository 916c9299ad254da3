/*
 * Gives the splash video's current position to the playback layer through MediaPosition. If
 * reading the position throws, it logs the error under the fragment's tag and returns 0.
 */
package com.mitaza.app.ui.fragment

import com.mitaza.app.databinding.FragmentSplashBinding

import app.log.LogWrapper

import playback.MediaPosition

class SplashPlaybackCallback(private val fragment: SplashFragment) : MediaPosition {
    override fun getCurrentPosition(): Int {
        // Stays 0 unless the video view answers, so a failed read reports the start of playback.
        var position = 0
        try {
            // A null binding makes the non-null assertion throw, and the catch below turns that
            // into the 0 result.
            val binding: FragmentSplashBinding = fragment.binding!!
            position = binding.videoView.currentPosition
        } catch (error: Throwable) {
            LogWrapper.error(fragment.logTag, ": syncCallback", error)
        }
        return position
    }
}

/*
 * Holds a HapticPlayback for the view's lifetime: onViewCreated builds one of two delegate types,
 * picked by the constructor flag, with the engine type read from preferences. onDestroyView stops,
 * releases and clears it. The other methods forward through player!!, so they work only between
 * those two callbacks.
 */
package com.mitaza.app.core

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import app.haptic.DefaultMediaDelegate
import app.haptic.ExpandMediaDelegate
import app.haptic.HapticPlayback
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.utils.mgr.PreferencesUtil
import java.io.File
import kotlinx.coroutines.runBlocking

abstract class DelegateFragment(private val isCompatibleHEV1: Boolean = false) :
    BaseNavigationFragment() {
    fun configurePlayer(onCompleted: ((MediaPlayer) -> Unit?)? = null) {
        player!!.setListeners(onCompleted, null, null)
    }

    open var player: HapticPlayback? = null

    override fun onDestroyView() {
        super.onDestroyView()
        stopPlayback()
        player!!.release()
        // Once cleared, any later call through player!! throws NullPointerException rather than
        // reaching a released player.
        player = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The engine type is read before returning, so subclasses can use player right after
        // super.onViewCreated.
        runBlocking {
            player = if (!isCompatibleHEV1){
                DefaultMediaDelegate(
                    requireActivity().applicationContext, PreferencesUtil.getHapticEngineType()
                )
            }else{
                ExpandMediaDelegate(
                    requireActivity().applicationContext, PreferencesUtil.getHapticEngineType()
                )
            }
        }
    }

    fun encodeMedia(item: LocalMediaResource) {
        // Every ".mp4" in the path becomes ".he", so "clips/a.mp4" pairs with "clips/a.he", and a
        // path without ".mp4" pairs with itself.
        player!!.setDataSource(
            item.path, File(item.path.replace(".mp4", ".he")), 60
        )
    }

    fun setMuted(isMuted: Boolean) {
        player!!.setHapticEnabled(isMuted)
    }

    fun startPlayback() {
        player!!.start()
    }

    fun stopPlayback() {
        player!!.stop()
    }
}

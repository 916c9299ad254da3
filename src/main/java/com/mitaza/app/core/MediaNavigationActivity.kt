/*
 * Hosts a media delegate for activity screens: onCreate creates the default delegate and
 * initialises its players in a lifecycle coroutine, using the haptic engine type from preferences.
 * Pausing stops playback, and destroying stops, releases and drops the delegate. countdown
 * forwards every progress update from the delegate to onCountdownFinished, which subclasses
 * override.
 */
package com.mitaza.app.core

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.mitaza.app.core.delegate.DefaultMediaDelegateImpl as DefaultMediaDelegate
import com.weldania.app.media.delegate.MediaDelegate
import com.mitaza.app.utils.mgr.PreferencesUtil
import kotlinx.coroutines.launch

abstract class MediaNavigationActivity : BaseNavigationActivity() {

    var mediaDelegate: MediaDelegate? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mediaDelegate = DefaultMediaDelegate()
        lifecycleScope.launch {
            mediaDelegate!!.initPlayers(this@MediaNavigationActivity, PreferencesUtil.getHapticEngineType())
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        stopPlayback()
        // Playback is stopped before release, because the delegate's players are released and set
        // to null here.
        mediaDelegate!!.release()
        mediaDelegate = null
    }

    override fun onPause() {
        super.onPause()
        stopPlayback()
    }

    fun stopPlayback() {
        mediaDelegate!!.stop()
    }

    // Called on every progress update of countdown
    open fun onCountdownFinished() {

    }

    protected fun countdown(length: Long) {
        lifecycleScope.launch {
            mediaDelegate!!.countdown(length) { _, _ ->
                onCountdownFinished()
            }
        }
    }
}

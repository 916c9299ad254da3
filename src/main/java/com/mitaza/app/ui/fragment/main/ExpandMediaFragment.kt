/*
 * Base fragment that owns a media delegate, aliased here as a countdown timer, for the lifetime of
 * its view. The delegate is created in onViewCreated and its players are set up in a coroutine. It
 * is paused on every pause and paused and released when the view is destroyed. Subclasses start a
 * countdown with countdown and react by overriding onCountdownFinished.
 */
package com.mitaza.app.ui.fragment.main

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.utils.mgr.PreferencesUtil
import com.mitaza.app.core.delegate.DefaultMediaDelegateImpl as DefaultCountdownTimer
import com.weldania.app.media.delegate.MediaDelegate as CountdownTimer
import kotlinx.coroutines.launch

abstract class ExpandMediaFragment : BaseNavigationFragment() {

    var countdownTimer: CountdownTimer? = null
    open fun onCountdownFinished() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // The non-null assertion assumes that onViewCreated ran first. The field is cleared so
        // that later calls are not made on a released delegate.
        countdownTimer!!.pause()
        countdownTimer!!.release()
        countdownTimer = null
    }

    override fun onPause() {
        super.onPause()
        countdownTimer!!.pause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        countdownTimer = DefaultCountdownTimer()
        // Setup runs on lifecycleScope, using the application context and the stored haptic engine
        // type, and is cancelled if the fragment's lifecycle is destroyed.
        lifecycleScope.launch {
            countdownTimer!!.initPlayers(
                requireActivity().applicationContext,
                PreferencesUtil.getHapticEngineType()
            )
        }
    }

    fun countdown(length: Long) {
        lifecycleScope.launch {
            // Both Int arguments of the callback are ignored. onCountdownFinished runs each time
            // the delegate invokes it.
            countdownTimer!!.countdown(length) { _: Int, _: Int ->
                onCountdownFinished()
            }
        }
    }
}

/*
 * Runs one of several UI or playback actions chosen by an integer branch code. The target is cast
 * to the type that branch expects, so a mismatched target and code throws ClassCastException only
 * when the runnable executes.
 */
package com.mitaza.app

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.ralverix.haptic.MitaZaPlayer
import com.mitaza.app.widget.SwitchScreenControllerView
import com.mitaza.app.widget.loading.AVLoadingIndicatorView
import app.haptic.DefaultMediaDelegate

class DispatchRunnable(
    private val target: Any,
    private val branch: Int
) : Runnable {
    override fun run() {
        when (branch) {
            0 -> {
                val activity = target as MainActivity
                activity.navView.visibility = View.VISIBLE
            }
            1 -> {
                val view = target as View
                (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.apply {
                    showSoftInput(view, 0)
                }
            }
            2 -> {
                val delegate = target as DefaultMediaDelegate
                val player : MitaZaPlayer? = delegate.hapticPlayer
                // The non-null assertion throws NullPointerException if the delegate has no player
                // at the moment this runs.
                player!!.start()
            }
            3 -> {
                val switchScreenControllerView = target as SwitchScreenControllerView
                switchScreenControllerView.runTaskDelayedShow()
            }
            else -> {
                // Every code other than 0 to 3, negatives included, lands in this branch.
                val loadingView = target as AVLoadingIndicatorView
                loadingView.runPostedTask()
            }
        }
    }
}

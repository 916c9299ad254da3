package com.mitaza.app.ui.fragment.preview

import com.mitaza.app.databinding.FragmentWebBinding
import com.mitaza.app.ui.fragment.web.WebGameFragment
import com.mitaza.app.widget.SwitchScreenControllerView
import com.mitaza.app.widget.loading.AVLoadingIndicatorView

// Runs one of several deferred actions on the target, chosen by type.
class DeferredAction(private val target: Any, private val type: Int) : Runnable {
    /**
     * The type picks the cast for target; a target of the wrong class throws ClassCastException.
     */
    override fun run() {
        when (type) {
            0 -> (target as HapticPreviewBaseFragment).startPlayback2()
            1 -> {
                // Does nothing once the view binding is gone.
                val binding: FragmentWebBinding = (target as WebGameFragment).binding ?: return
                binding.webView.evaluateJavascript(
                    "javascript:onAppEvent(1, \"MitaZa inited successfully!\")",
                   null
                )
            }
            // Any type besides 0, 1 or 2 falls through to the loading indicator.
            2 -> (target as SwitchScreenControllerView).runTaskHide()
            else -> (target as AVLoadingIndicatorView).runDelayedTask()
        }
    }

}

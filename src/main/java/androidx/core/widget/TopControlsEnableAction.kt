package androidx.core.widget

import com.mitaza.app.ui.fragment.pattern.PatternFragment

/**
 * Runnable the single-track pattern editor posts 100 ms after its audio popup closed (case 3): the
 * audio controls the popup disabled are enabled again.
 */
class TopControlsEnableAction(private val target: Any, private val case: Int) : Runnable {
    override fun run() {
        when (case) {
            3 -> {
                val fragment = target as PatternFragment
                // The view may be gone again when this runs.
                if (fragment.topBinding != null) fragment.setTopControlsDisabled(false)
            }
        }
    }
}

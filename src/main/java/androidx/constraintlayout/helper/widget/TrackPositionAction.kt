package androidx.constraintlayout.helper.widget

import com.mitaza.app.ui.fragment.pattern.PatternFragment

/**
 * Runnable the single-track pattern editor posts once its views are laid out (case 3): the track's
 * position in the window is where touches on the editor are measured from.
 */
class TrackPositionAction(private val target: Any, private val case: Int) : Runnable {
    override fun run() {
        when (case) {
            3 -> {
                val fragment = target as PatternFragment
                // The view may be gone again when this runs.
                fragment.mainBinding?.trackView?.getLocationInWindow(fragment.viewModel.patternViewPos)
            }
        }
    }
}

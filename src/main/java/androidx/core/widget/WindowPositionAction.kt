package androidx.core.widget

import com.mitaza.app.ui.fragment.pattern.CurveFragment
import com.mitaza.app.ui.fragment.pattern.DoublePatternFragment

/**
 * Runnable the editors post once their views are laid out. Case 3 (curve dialog): the panel's
 * position in the window, above which a touch closes the dialog. Case 4 (double-track editor):
 * the track's position in the window, where touches on the editor are measured from.
 */
class WindowPositionAction(private val target: Any, private val case: Int) : Runnable {
    override fun run() {
        when (case) {
            3 -> {
                val fragment = target as CurveFragment
                fragment.binding?.container?.getLocationInWindow(fragment.positions)
            }
            4 -> {
                val fragment = target as DoublePatternFragment
                fragment.binding?.trackView?.getLocationInWindow(fragment.viewModel.patternViewPos)
            }
        }
    }
}

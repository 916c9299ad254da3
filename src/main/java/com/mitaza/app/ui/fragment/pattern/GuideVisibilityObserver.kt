/*
 * Adds the track guide overlay to a DoublePatternFragment when a true value arrives, sized to fill
 * the root layout, with a GuideEndListener2 as its end listener.
 */
package com.mitaza.app.ui.fragment.pattern

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.mitaza.app.widget.GuideView

class GuideVisibilityObserver(private val fragment: DoublePatternFragment) : Observer<Any?> {
    override fun onChanged(aBoolean: Any?) {
        // The null check keeps repeated true values from adding a second overlay; false or null
        // values do nothing.
        if (aBoolean == true && fragment.guideView == null) {
            fragment.guideView = GuideView(fragment.requireContext(), "ic_guide_track_")
            fragment.guideView!!.endListener = GuideEndListener2(fragment)
            fragment.mainBinding!!.rootLayout.addView(
                fragment.guideView,
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
    }
}

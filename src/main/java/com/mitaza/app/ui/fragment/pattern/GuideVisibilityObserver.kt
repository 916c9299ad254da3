package com.mitaza.app.ui.fragment.pattern

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.mitaza.app.widget.GuideView

class GuideVisibilityObserver(private val fragment: DoublePatternFragment) : Observer<Boolean> {
    override fun onChanged(aBoolean: Boolean) {
        // The null check stops repeated true values from stacking a second guide. A false value
        // never removes an existing guide.
        if (aBoolean && fragment.mGuideView == null) {
            fragment.mGuideView = GuideView(fragment.requireContext(), "ic_guide_track_")
            fragment.mGuideView!!.setEndListener(GuideEndListener2(fragment))
            // Added at full size so the guide covers the whole root layout.
            fragment.mainBinding!!.rootLayout.addView(
                fragment.mGuideView,
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
    }
}

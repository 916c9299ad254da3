/*
 * When the guide overlay ends, tells the view model to update guide save state.
 */
package com.mitaza.app.ui.fragment.pattern

import com.mitaza.app.widget.GuideView

class GuideEndListener(private val fragment: PatternFragment) :
    GuideView.EndListener {
    override fun end() {
        fragment.viewModel.updateGuideSaveState()
    }
}

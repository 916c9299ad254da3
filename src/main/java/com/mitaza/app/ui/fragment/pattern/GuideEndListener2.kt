/*
 * When the guide ends, tells the fragment's editor to update its guide save state.
 */
package com.mitaza.app.ui.fragment.pattern

import com.mitaza.app.widget.GuideView

class GuideEndListener2(val fragment: DoublePatternFragment) :
    GuideView.EndListener {
    override fun end() {
        fragment.editor().updateGuideSaveState()
    }
}

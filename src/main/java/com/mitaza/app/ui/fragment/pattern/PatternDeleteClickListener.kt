package com.mitaza.app.ui.fragment.pattern

import android.view.View
import com.google.android.material.snackbar.Snackbar

class PatternDeleteClickListener(
    val fragment: DoublePatternFragment,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when(action){
            0 -> {
                // Action 0 passes tvTrackTagSwitchTwo to the toolbar handler, not the clicked
                // view.
                fragment.onToolbarClick(fragment.binding!!.tvTrackTagSwitchTwo)
            }
            else -> {
                // 删除事件。
                val patternView = fragment.patternView()
                var event = -1
                // `also` stores the selected index in event before the comparison. A value of -1
                // shows a short snackbar.
                if (patternView.getSelected().also { event = it } == -1) {
                    Snackbar.make(fragment.binding!!.root, 2131952010, Snackbar.LENGTH_SHORT).show()
                }
                fragment.editor().dirty = true
                fragment.editor().removeSelectEvent(event)
                // The selection is cleared after removal, so the view no longer points at the
                // removed index.
                patternView.setSelected(-1)
                fragment.updateUi()
                fragment.refreshTrack()
                patternView.invalidate()
                fragment.refreshTrack()
            }
        }
    }

}

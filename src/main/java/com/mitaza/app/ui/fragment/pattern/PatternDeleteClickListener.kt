/*
 * Click handler that either forwards to the fragment's toolbar handler or deletes the event
 * selected in the active pattern view.
 */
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
                // Action 0 passes the second track's switch to the toolbar handler, not the clicked
                // view.
                fragment.onToolbarClick(fragment.binding!!.stopButton)
            }
            else -> {
                // 删除事件。
                val patternView = fragment.getSelectedPatternView()
                var event = -1
                // The selection is captured into event as it is checked; -1 means nothing is
                // selected, so a snackbar is shown and nothing is changed.
                if (patternView.selected.also { event = it } == -1) {
                    Snackbar.make(fragment.binding!!.root, 2131952010, Snackbar.LENGTH_SHORT).show()
                    return
                }
                fragment.editor().isDirty = true
                fragment.editor().removeSelectEvent(event)
                // The view's selection is reset to -1 so it no longer points at the removed index,
                // before the ratio list and selection UI are refreshed.
                patternView.selected = -1
                fragment.updateRatioList()
                fragment.updateSelectionUi()
                patternView.invalidate()
                fragment.updateSelectionUi()
            }
        }
    }

}

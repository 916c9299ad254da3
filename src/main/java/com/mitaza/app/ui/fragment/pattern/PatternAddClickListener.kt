/*
 * Click handler that either forwards the click to the fragment's toolbar handler (action 0) or
 * adds an event. Adding needs at least one of the two track panels selected, otherwise a message
 * is shown; runIfTrackSelected then chooses between the single-track and two-track add actions,
 * after which bottom-panel layouts are adjusted.
 */
package com.mitaza.app.ui.fragment.pattern

import android.view.View
import com.mitaza.app.R

class PatternAddClickListener(
    val fragment: DoublePatternFragment,
    val action: Int,
) : View.OnClickListener{
    override fun onClick(view: View) {
        when(action){
            0 -> {
                fragment.onToolbarClick(view)
            }
            else -> {
                // 增加事件。
                if (!fragment.binding!!.topPanel.isSelected && !fragment.binding!!.bottomPanel.isSelected) {
                    fragment.showMessage(fragment.getString(R.string.double_track_add_failed_no_target_track))
                } else {
                    fragment.runIfTrackSelected(DoublePatternFragment.AddTransientAction(fragment), DoublePatternFragment.AddTransientTwoAction(fragment))
                    // For a newly created pattern, the first bottom layout is hidden once an event
                    // has been added.
                    if (fragment.editor().isNewlyCreated) {
                        if (fragment.bottomBinding!!.firstLayout.visibility == View.VISIBLE) {
                            fragment.bottomBinding!!.firstLayout.visibility = View.GONE
                        }
                    }
                    // The event count is refreshed only while the third bottom layout is showing.
                    if (fragment.bottomBinding!!.thirdLayout.visibility == View.VISIBLE) {
                        fragment.updateEventCounts()
                    }
                }
            }
        }
    }
}

/*
 * actionType 0 inserts a newly generated continuous event into the pattern view and refreshes the
 * screen; any other value asks for storage read access.
 */
package com.mitaza.app.ui.fragment.pattern

import android.view.View

class PatternInsertClickListener(
    val fragment: PatternFragment,
    val actionType: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionType) {
            0 -> {
                val pulse = fragment.viewModel.generateContinuous()
                // insertForTail gets whether nothing is selected, endDurationBySelect and the new
                // event, and returns whether it inserted.
                val processed = fragment.mainBinding!!.patternView.insertForTail(
                    fragment.mainBinding!!.patternView.selected < 0,
                    fragment.mainBinding!!.patternView.endDurationBySelect,
                    pulse
                )
                if (processed) {
                    if (fragment.viewModel.isNewlyCreated && fragment.bottomBinding!!.firstLayout.visibility == View.VISIBLE) {
                        fragment.bottomBinding!!.firstLayout.visibility = View.GONE
                    }
                    if (fragment.bottomBinding!!.thirdLayout.visibility == View.VISIBLE) {
                        fragment.updateEventSummary()
                    }
                }
                // Ratios, selection state and drawing are refreshed even when nothing was
                // inserted.
                fragment.updateRatios()
                fragment.updateSelectionState()
                fragment.mainBinding!!.patternView.invalidate()
            }

            else -> {
                fragment.requestReadStorage()
            }
        }
    }
}

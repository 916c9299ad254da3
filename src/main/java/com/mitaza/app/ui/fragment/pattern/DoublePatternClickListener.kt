/*
 * Handles three buttons of the double-track pattern screen, chosen by actionType: 0 opens the
 * track edit popup anchored on the play button, 1 adds a continuous event to the selected track,
 * and any other value picks audio.
 */
package com.mitaza.app.ui.fragment.pattern

import android.view.View
import com.mitaza.app.R

class DoublePatternClickListener(
    val fragment: DoublePatternFragment,
    val actionType: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionType) {
            0 -> {
                fragment.showEditTrackPopup(fragment.binding!!.playButton)
            }

            1 -> {
                // An add needs at least one of the two panels selected; otherwise a snack says
                // there is no target track.
                if (!fragment.binding!!.topPanel.isSelected && !fragment.binding!!.bottomPanel.isSelected) {
                    val message: String = fragment.getString(R.string.double_track_add_failed_no_target_track)
                    fragment.showSnack2(message)
                } else {
                    fragment.runIfTrackSelected(
                        DoublePatternFragment.AddContinuousAction(fragment),
                        DoublePatternFragment.AddContinuousTwoAction(fragment)
                    )
                    // After an add, the first hint layout is hidden for a newly created pattern,
                    // and counts are refreshed only while the third layout shows.
                    if (fragment.viewModel.isNewlyCreated && fragment.bottomBinding!!.firstLayout.visibility == View.VISIBLE) {
                        fragment.bottomBinding!!.firstLayout.visibility = View.GONE
                    }
                    if (fragment.bottomBinding!!.thirdLayout.visibility == View.VISIBLE) {
                        fragment.updateEventCounts()
                    }
                }
            }

            else -> {
                fragment.pickAudio()
            }
        }
    }

}

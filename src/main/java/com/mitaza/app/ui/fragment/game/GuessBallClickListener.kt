/*
 * Routes a view click to GuessBallFragment: mode 0 adds a ball only while ballContainer holds
 * fewer than five children, and any other mode toggles the fragment's mute state.
 */
package com.mitaza.app.ui.fragment.game

import android.view.View

class GuessBallClickListener(val fragment: GuessBallFragment, val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> if (fragment.binding.ballContainer.childCount < 5) {
                fragment.addBall()
            }

            else -> fragment.setMuted(!fragment.muted)
        }
    }
}

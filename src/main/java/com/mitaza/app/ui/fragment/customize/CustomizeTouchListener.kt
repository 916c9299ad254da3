/*
 * When a finger lifts over the list, finds the row under the touch point and asks the fragment to
 * refresh its adapter if there is no row there. It returns false, so the touch is never consumed
 * and the list still handles it as usual.
 */
package com.mitaza.app.ui.fragment.customize

import android.view.MotionEvent
import android.view.View
import app.log.LogWrapper

class CustomizeTouchListener(val fragment: BaseCustomizeFragment) : View.OnTouchListener {
    override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
        if (motionEvent.action == MotionEvent.ACTION_UP) {
            val view =
                fragment.binding.rvMgr.findChildViewUnder(motionEvent.x, motionEvent.y)
            val findLastVisibleItemPosition =
                if (view == null) -1 else fragment.binding.rvMgr.getChildAdapterPosition(view)
            LogWrapper.debug(
                fragment.logTag,
                "tts  $findLastVisibleItemPosition"
            )
            // A release outside any list item
            if (findLastVisibleItemPosition == -1) {
                fragment.refreshAdapter()
            }
        }
        return false
    }
}

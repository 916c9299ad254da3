/*
 * Dismisses the curve fragment when a touch goes down above the top edge stored in positions[1],
 * and consumes only that down event.
 */
package com.mitaza.app.ui.fragment.pattern

import android.util.Log
import android.view.MotionEvent
import android.view.View

class CurveOutsideTouchListener(val fragment: CurveFragment) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        var isOutOfBounds = false
        if (event.action == MotionEvent.ACTION_DOWN) {
            // 触摸点在布局矩形区域外
            val y = event.y.toInt()
            val top = fragment.positions[1]
            Log.d(fragment.TAG,"isOutOfBounds: getTop：$top,y=$y")
            // Only a y strictly above top counts as outside: with top 400, y 399 dismisses and y
            // 400 does not.
            if (y < top){
                fragment.dismiss()
                isOutOfBounds = true
            }
        }
        // Returning false for every other event lets it reach the view as usual.
        return isOutOfBounds
    }
}

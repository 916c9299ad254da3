/*
 * Refreshes the pager item at the given position, then redraws the curve view; the binding must
 * still exist when this runs.
 */
package com.mitaza.app.ui.fragment.pattern

class CurveItemChangedRunnable(
    val fragment: CurveFragment,
    val position: Int
) : Runnable {
    override fun run() {
        fragment.binding!!.viewPager.adapter!!.notifyItemChanged(position)
        fragment.binding!!.curveView.invalidate()
    }
}

/*
 * Routes touches on the two-track pattern area. On each press it maps the touch into content
 * coordinates, picks the lower or upper pattern view, and sets the scroll mode from what the touch
 * hits. Every event goes to the scale detector; only without a pinch in progress does it reach the
 * gesture detector, and the track view scrolls only when no drag mode is set.
 */
package com.mitaza.app.ui.fragment.pattern

import android.os.Build
import android.view.MotionEvent
import android.view.View
import app.log.LogWrapper

/**
 * 触摸监听器
 *
 */
class PatternTouchListener2(private val fragment: DoublePatternFragment) :
    View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // Subtracting patternViewPos and adding the track's scrollX gives the x used by the
            // hit tests below.
            val realX = event.x - fragment.viewModel.patternViewPos!![0] + fragment.mainBinding!!.trackView.scrollX
            val realY =
                event.y - fragment.viewModel.patternViewPos!![1] - fragment.mainBinding!!.patternViewFirst.top
            var secondY =
                event.y - fragment.viewModel.patternViewPos!![1] - fragment.mainBinding!!.patternViewSecond.top
            LogWrapper.instance.debug(
                fragment.logTag, "onTouchEvent: Down, x=" + (event.x)
                        + "real x=" + realX + ",real y=" + realY
            )
            // A touch below the second view's top selects it; otherwise the first view is used
            // with its own y.
            val selectView = if (secondY > 0) {
                fragment.mainBinding!!.patternViewSecond
            } else {
                secondY = realY
                fragment.mainBinding!!.patternViewFirst
            }
            // Checks run in order, duration, intensity, then event body, so overlaps resolve to
            // the first match; with no selected event the mode is SCROLL_NONE.
            fragment.viewModel.scrollMode = if (selectView.selected != -1) if (selectView.isChangeDuration(
                    realX, secondY
                )
            ) fragment.viewModel.SCROLL_CHANGE_DURATION else if (selectView.isChangeIntensity(
                    realX, secondY
                )
            ) fragment.viewModel.SCROLL_CHANGE_INTENSITY else if (selectView.isSelectEvent(
                    realX, secondY
                )
            ) fragment.viewModel.SCROLL_EVENT else fragment.viewModel.SCROLL_NONE else fragment.viewModel.SCROLL_NONE
        }
        fragment.scaleDetector!!.onTouchEvent(event)
        //捏合和长按不共存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (event.classification == MotionEvent.CLASSIFICATION_DEEP_PRESS) {
                fragment.gestureDetector!!.setIsLongpressEnabled(false)
            }
        }
        if (!fragment.scaleDetector!!.isInProgress) {
            fragment.gestureDetector!!.onTouchEvent(event)
            //是否在拖动，但拖动手势可能与滚动共存
            if (fragment.viewModel.scrollMode == fragment.viewModel.SCROLL_NONE) { //没有拖动则开始滚动
                fragment.mainBinding!!.trackView.onTouchEvent(event)
            }
        }
        return true
    }
}

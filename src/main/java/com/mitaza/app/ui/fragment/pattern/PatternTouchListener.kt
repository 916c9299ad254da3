/*
 * Touch handler for the pattern editor. On each press it decides what the following drag will do.
 * It then feeds the event to the scale and gesture detectors and, when no edit mode is active, to
 * the track view for plain scrolling.
 */
package com.mitaza.app.ui.fragment.pattern

import android.os.Build
import android.view.MotionEvent
import android.view.View
import app.log.LogWrapper

class PatternTouchListener(val fragment: PatternFragment) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        fragment.apply {
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                // Converts the touch into pattern coordinates by subtracting the stored view
                // offset and adding the track's horizontal scroll. For example, x 300 with offset
                // 20 and scroll 500 gives 780.
                val x = event.x - viewModel.patternViewPos[0] + mainBinding!!.trackView.scrollX
                val y = event.y - viewModel.patternViewPos[1] - mainBinding!!.patternView.top
                LogWrapper.debug(
                    logTag(),
                    "onTouchEvent: Down, x=${event.x}" + "real x=$x" + ",real y=$y"
                )
                viewModel.apply {
                    // The hit tests run only when an event is selected (selected != -1). They are
                    // checked in order, so a duration handle wins over an intensity handle, which
                    // wins over the event body.
                    scrollMode =
                        if (mainBinding!!.patternView.selected != -1) {
                            when {
                                mainBinding!!.patternView.isChangeDuration(x, y) -> {
                                    SCROLL_CHANGE_DURATION
                                }
                                mainBinding!!.patternView.isChangeIntensity(x, y) -> {
                                    SCROLL_CHANGE_INTENSITY
                                }
                                mainBinding!!.patternView.isSelectEvent(x, y) -> {
                                    SCROLL_EVENT
                                }
                                else -> {
                                    SCROLL_NONE
                                }
                            }
                        } else {
                            SCROLL_NONE
                        }
                }
            }
            scaleDetector!!.onTouchEvent(event)
            // A deep press on Android Q and later turns off long-press detection for the rest of
            // the detector's use.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && event.classification == MotionEvent.CLASSIFICATION_DEEP_PRESS) {
                gestureDetector!!.setIsLongpressEnabled(false)
            }
            // While a pinch is in progress, neither the gesture detector nor the track view sees
            // the event. Returning true keeps the later events of the gesture coming here.
            if (!scaleDetector!!.isInProgress) {
                gestureDetector!!.onTouchEvent(event)
                if (viewModel.scrollMode == viewModel.SCROLL_NONE) {
                    mainBinding!!.trackView.onTouchEvent(event)
                }
            }
        }
        return true
    }
}

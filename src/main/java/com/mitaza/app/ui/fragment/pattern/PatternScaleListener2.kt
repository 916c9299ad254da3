/*
 * Pinch-zoom handler that rescales the shared time axis of the ruler and both pattern views while
 * keeping the time under the pinch focus in place. onScaleBegin records the starting zoom factor
 * and the time at the focus; each onScale multiplies that starting factor by the detector's scale
 * factor, updates the ruler and views, then scrolls trackView so the recorded time returns under
 * the focus.
 */
package com.mitaza.app.ui.fragment.pattern

import android.view.ScaleGestureDetector
import kotlin.math.roundToInt

class PatternScaleListener2(val fragment: DoublePatternFragment) :
    ScaleGestureDetector.SimpleOnScaleGestureListener() {
    var timeAtFocus = 0
    var zoomAtStart = 0f // 开始存储factor
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val factor = detector.scaleFactor
        val width = fragment.binding!!.trackView.measuredWidth
        val timeVisible = fragment.binding!!.timeRuler.getVisibleTime(width).toFloat()
        /*
         * 时间轴不能过小/过大
         */
        if (timeVisible < 100f && factor > 1) {
            return false
        }
        if (timeVisible > 2000f && factor < 1) {
            return false
        }
        // onScale always returns false (as the super method does), so the detector keeps measuring
        // from the gesture start and factor is cumulative; a start zoom of 2 and a factor of 1.5
        // give 3.
        val newZoom = zoomAtStart * factor
        // 设置放大倍数，计算出每个小刻度对应的时间长度
        fragment.binding!!.timeRuler.updateFactor(width, newZoom)
        fragment.binding!!.patternViewFirst.updateFactor(width, newZoom)
        fragment.binding!!.patternViewSecond.updateFactor(width, newZoom)
        // 每个大刻度对应的时间长度
        fragment.binding!!.timeRuler.measureDivider(width)
        fragment.binding!!.patternViewFirst.divider = fragment.binding!!.timeRuler.getMainDivider()
        fragment.binding!!.patternViewSecond.divider = fragment.binding!!.timeRuler.getMainDivider()
        fragment.binding!!.timeRuler.invalidate()
        fragment.binding!!.patternViewFirst.invalidate()
        fragment.binding!!.patternViewSecond.invalidate()
        // The pixel width of the drift between the focus time at gesture start and the current
        // focus time is scrolled, moving the start time back under the focus.
        val timeFromFocus =
            fragment.binding!!.timeRuler.transPixel2Time(detector.focusX + fragment.binding!!.trackView.scrollX)
        // move view
        fragment.binding!!.trackView.scrollBy(
            fragment.binding!!.timeRuler.transTime2Pixel(timeAtFocus - timeFromFocus).roundToInt(), 0
        )
        // request layout
        fragment.binding!!.timeRuler.requestLayout()
        fragment.binding!!.patternViewFirst.requestLayout()
        fragment.binding!!.patternViewSecond.requestLayout()
        return super.onScale(detector)
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        // Both values stay fixed for the whole gesture, and onScale depends on them being set here
        // first.
        zoomAtStart = fragment.binding!!.timeRuler.getFactor()
        timeAtFocus =
            fragment.binding!!.timeRuler.transPixel2Time(detector.focusX + fragment.binding!!.trackView.scrollX)
        return super.onScaleBegin(detector)
    }
}

/*
 * Turns pinch gestures into zoom of the single-track timeline while keeping the time under the
 * fingers fixed. onScaleBegin records the ruler factor and the time at the focus; each onScale
 * multiplies that start factor by the gesture's scale for both ruler and pattern view, shares the
 * ruler's divider, then scrolls the track back to the start time.
 */
package com.mitaza.app.ui.fragment.pattern

import android.view.ScaleGestureDetector

class PatternScaleListener(private val fragment: PatternFragment) :
    ScaleGestureDetector.SimpleOnScaleGestureListener() {
    private var startTime = 0
    private var startFactor = 0f
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val scaleFactor = detector.scaleFactor

        //防止缩放过小或者放大
        val width = fragment.mainBinding!!.trackView.measuredWidth
        val visibleTime = fragment.mainBinding!!.timeRuler.getVisibleTime(width)
        // Zooming in stops below 100 visible time units and zooming out above 2000; returning
        // false skips this step.
        if (visibleTime < 100 && scaleFactor > 1.0f) return false
        if (visibleTime > 2000 && scaleFactor < 1.0f) return false
        fragment.mainBinding!!.timeRuler.updateFactor(width, startFactor * scaleFactor)
        fragment.mainBinding!!.patternView.updateFactor(width, startFactor * scaleFactor)
        fragment.mainBinding!!.timeRuler.measureDivider(width)
        fragment.mainBinding!!.patternView.divider = fragment.mainBinding!!.timeRuler.mainDivider

        fragment.mainBinding!!.timeRuler.invalidate()
        fragment.mainBinding!!.patternView.invalidate()
        val trackTime = fragment.mainBinding!!.timeRuler.transPixel2Time(
            detector.focusX + fragment.mainBinding!!.trackView.scrollX
        )
        // E.g. if the start time was 500 and the focus now maps to 450, scrollX grows by the pixel
        // width of 50, putting 500 back under the fingers.
        val offset = Math.round(
            fragment.mainBinding!!.timeRuler.transTime2Pixel(startTime - trackTime)
        )
        fragment.mainBinding!!.trackView.scrollBy(offset, 0)
        fragment.mainBinding!!.timeRuler.requestLayout()
        fragment.mainBinding!!.patternView.requestLayout()
        return super.onScale(detector)
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        startFactor = fragment.mainBinding!!.timeRuler.factor
        startTime = fragment.mainBinding!!.timeRuler.transPixel2Time(
            detector.focusX + fragment.mainBinding!!.trackView.scrollX
        )
        return super.onScaleBegin(detector)
    }
}

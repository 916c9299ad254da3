/*
 * Gesture listener for the two-track pattern editor. Scrolls edit the selected event of the active
 * pattern view according to the editor's scroll mode, and each change is reported to the fragment
 * through applyChange with a code: 1 for a move, 2 for a duration change, 3 for an intensity
 * change. Single taps choose the track from the tap's vertical position and pass track-local
 * coordinates to onSingleTapSelect.
 */
package com.mitaza.app.ui.fragment.pattern

import android.view.GestureDetector
import android.view.MotionEvent
import com.mitaza.app.widget.pattern.PatternView2
import app.log.Logger

class PatternGestureListener2(val fragment: DoublePatternFragment) :
    GestureDetector.SimpleOnGestureListener() {
    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        Logger.debug(fragment.logTag(), "onScroll: scrollMode:" + fragment.editor().scrollMode + "select：" + fragment.binding!!.patternViewFirst.selected)
        val patternView: PatternView2 = fragment.getSelectedPatternView()
        // Scrolls are handled only when a scroll mode is active and the view has a selected event;
        // otherwise onScroll returns false and nothing is edited.
        if (fragment.editor().scrollMode != fragment.editor().SCROLL_NONE
            && patternView.selected != -1
        ) {
            // 在滚动的过程中会更新数据源。
            fragment.editor().isDirty = true
            val diff: Int
            val developedDuration: Int
            val mode = fragment.editor().scrollMode
            if (mode == fragment.editor().SCROLL_EVENT) {
                Logger.debug(fragment.logTag(), "onScroll: move:$distanceX")
                // distanceX is the last position minus the current one, so it is negated to make a
                // rightward drag move the event right.
                diff = patternView.moveEvent(-distanceX)
                fragment.applyChange(1, diff, false)
            } else if (mode == fragment.editor().SCROLL_CHANGE_INTENSITY) {
                Logger.debug(fragment.logTag(), "onScroll: intensity:$distanceY")
                // distanceY is passed as is, so an upward drag gives a positive change.
                developedDuration = patternView.changeIntensity(distanceY)
                fragment.applyChange(3, developedDuration, false)
            } else if (mode == fragment.editor().SCROLL_CHANGE_DURATION) {
                Logger.debug(fragment.logTag(), "onScroll: extend:$distanceX")
                // The duration change also uses the editor's ratio.
                developedDuration = patternView.changeDuration(-distanceX, fragment.editor().ratio)
                fragment.applyChange(2, developedDuration, false)
            }
            patternView.invalidate()
            return super.onScroll(e1, e2, distanceX, distanceY)
        }
        return false
    }

    /**
     * 单击事件：根据点击位置选中对应轨道上的事件。
     */
     override fun onSingleTapUp(e: MotionEvent): Boolean {
        Logger.debug(fragment.logTag(), "onSingleTapUp: x=" + e.x + ",y=" + e.y)
        Logger.debug(fragment.logTag(), "onSingleTapUp: x1=" + fragment.editor().patternViewPos[0] + ",y1=" + fragment.editor().patternViewPos[1])
        Logger.debug(fragment.logTag(), "onSingleTapUp: x2=" + fragment.binding!!.trackView.scrollX + ",y2=" + fragment.binding!!.patternViewFirst.top)
        // Tap x is converted to content coordinates: subtract the pattern view origin stored in
        // patternViewPos and add trackView's horizontal scroll, e.g. a tap at 300 with origin 20
        // and scroll 500 gives 780.
        var newX: Float = e.x - fragment.editor().patternViewPos[0] + fragment.binding!!.trackView.scrollX
        var newY: Float = e.y - fragment.editor().patternViewPos[1] - fragment.binding!!.patternViewFirst.top
        var newY2 = e.y - fragment.editor().patternViewPos[1] - fragment.binding!!.patternViewSecond.top
        Logger.debug(fragment.logTag(), "onSingleTapUp: x=$newX,y=$newY y2=$newY2")
        // A positive y relative to the second view's top means the tap lies below that top, so it
        // selects on the second track; otherwise the first track is used with its own relative y.
        if (newY2 > 0) {
            fragment.editor().isSelectionEventFromFirstTrack = false
            DoublePatternFragment.onSingleTapSelect(fragment, newX, newY2)
        } else {
            fragment.editor().isSelectionEventFromFirstTrack = true
            DoublePatternFragment.onSingleTapSelect(fragment, newX, newY)
        }

        return true
    }
}

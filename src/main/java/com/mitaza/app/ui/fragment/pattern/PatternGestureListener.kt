/*
 * Turns scroll and single-tap gestures on the pattern area into edits and selection. A tap maps
 * the touch into pattern coordinates and toggles the selected event. A scroll, chosen by the
 * model's scrollMode, moves the selected event or changes its intensity or duration, then hands
 * the result to applyChange and redraws.
 */
package com.mitaza.app.ui.fragment.pattern

import android.view.GestureDetector
import android.view.MotionEvent
import app.log.LogWrapper

class PatternGestureListener(val fragment: PatternFragment) : GestureDetector.SimpleOnGestureListener() {

    override fun onScroll(
        downEvent: MotionEvent,
        moveEvent: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        LogWrapper.debug(
            fragment.logTag(),
            "onScroll: scrollMode:" + fragment.viewModel.scrollMode + "select：" + fragment.mainBinding!!.patternView.selected
        )

        // A scroll edits only when a mode is active and an event is selected; otherwise false
        // tells the detector the gesture was not handled.
        if (fragment.viewModel.scrollMode != fragment.viewModel.SCROLL_NONE && fragment.mainBinding!!.patternView.selected != -1){
            fragment.viewModel.isDirty = true
            // distanceX is the previous minus the current position, so it is negated for move and
            // duration: dragging right by 10 px gives distanceX -10 and a shift of +10.
            if (fragment.viewModel.scrollMode == fragment.viewModel.SCROLL_EVENT) {
                LogWrapper.debug(fragment.logTag(), "onScroll: move:$distanceX")
                fragment.applyChange(
                    1,
                    fragment.mainBinding!!.patternView.moveEvent(-distanceX), false
                )
            } else if (fragment.viewModel.scrollMode == fragment.viewModel.SCROLL_CHANGE_INTENSITY) {
                LogWrapper.debug(fragment.logTag(), "onScroll: intensity:$distanceY")
                fragment.applyChange(
                    3,
                    fragment.mainBinding!!.patternView.changeIntensity(distanceY), false
                )
            } else if (fragment.viewModel.scrollMode == fragment.viewModel.SCROLL_CHANGE_DURATION) {
                LogWrapper.debug(fragment.logTag(), "onScroll: extend:$distanceX")
                fragment.applyChange(
                    2,
                    fragment.mainBinding!!.patternView.changeDuration(
                        -distanceX,
                        fragment.viewModel.ratio
                    ), false
                )
            }
            fragment.mainBinding!!.patternView.invalidate()
            return super.onScroll(downEvent, moveEvent, distanceX, distanceY)
        }else{
            return false
        }
    }

    override fun onSingleTapUp(event: MotionEvent): Boolean {
        // x is moved into pattern content by removing the recorded left offset and adding the
        // track's horizontal scroll; y removes the recorded top offset and the pattern view's own
        // top.
        val x = event.x - fragment.viewModel.patternViewPos[0] + fragment.mainBinding!!.trackView.scrollX
        val y = event.y - fragment.viewModel.patternViewPos[1] - fragment.mainBinding!!.patternView.top
        val select = fragment.mainBinding!!.patternView.select(x, y)
        // A tap on an unselected event selects it and refreshes ratios; a tap on the selected
        // event or on empty space (select -1) clears the selection.
        if (select != -1 && select != fragment.mainBinding!!.patternView.selected) {
            fragment.mainBinding!!.patternView.selected = select
            fragment.updateRatios()
        } else {
            fragment.mainBinding!!.patternView.selected = -1
        }
        LogWrapper.debug(fragment.logTag(), "onSingleTapUp: select ${fragment.mainBinding!!.patternView.selected}")
        fragment.updateSelectionState()
        fragment.mainBinding!!.patternView.invalidate()
        return true
    }
}

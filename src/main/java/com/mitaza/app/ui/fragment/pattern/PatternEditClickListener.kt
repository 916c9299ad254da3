/*
 * Handles two edit actions of the pattern screen: actionType 0 clears the selection, and any other
 * value opens the curve dialog for the selected event.
 */
package com.mitaza.app.ui.fragment.pattern

import android.view.View
import com.mitaza.app.entity.he.HeContinuous
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.utils.HapticJsonCodec

class PatternEditClickListener(
    val fragment: PatternFragment,
    val actionType: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionType) {
            0 -> {
                fragment.clearSelection()
            }

            else -> {
                val heObject = fragment.viewModel.heObject
                val mainBinding = fragment.mainBinding!!
                val selectedIndex = mainBinding.patternView.selected
                // A selected index below zero means nothing is picked, so the click does nothing.
                if (selectedIndex >= 0) {
                    val event = heObject.pattern!![selectedIndex].event!!
                    // Only continuous events are edited: the event is turned into its JSON form,
                    // the model is marked dirty, and the dialog reports back through
                    // ExecEditEventCallback.
                    if (event.eventType == HeObject.HeEvent.HeHapticEvent.HeEventType.CONTINUOUS) {
                        val heContinuous =
                            heObject.pattern!![selectedIndex].event!! as HeContinuous
                        val jsonContinuous = HapticJsonCodec.toJsonContinuous(heContinuous)
                        fragment.viewModel.isDirty = true
                        fragment.showCurveEventDialog(
                            jsonContinuous, ExecEditEventCallback(fragment)
                        )
                    }
                }
            }
        }
    }
}

/*
 * Click handler with three behaviours chosen by action: 0 sets the fragment's editing flag, 1
 * toggles the second track's selection and passes the new state to the editor's playActivation,
 * and any other action edits the selected event. Editing works only on continuous events,
 * serializing them to JSON with HapticJsonCodec and opening the fragment's curve dialog with
 * EditEventAction.
 */
package com.mitaza.app.ui.fragment.pattern

import android.view.View
import com.mitaza.app.entity.he.HeContinuous
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.utils.HapticJsonCodec

class PatternEditClickListener2(
    val fragment: DoublePatternFragment,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when(action){
            0 -> {
                fragment.isEditing = true
            }
            1 -> {
                // 切换第二轨道的选中状态。
                val visible = !fragment.binding!!.bottomPanel.isSelected
                fragment.binding!!.bottomPanel.isSelected = visible
                // Selecting or deselecting the second track always clears its switch's selection.
                fragment.binding!!.stopButton.isSelected = false
                fragment.editor().playActivation(visible)
            }
            else -> {
                // 编辑选中的连续事件。
                val `object` = fragment.editor().getSelectHeObj()
                val index = fragment.getSelectedIndex()
                // Nothing happens when no event is selected (index below 0) or when the selected
                // event is not continuous.
                if (index >= 0) {
                    val event = `object`.pattern!![index].event
                    if (event!!.eventType == HeObject.HeEvent.HeHapticEvent.HeEventType.CONTINUOUS) {
                        // The event is tagged with its track before encoding, 1 for the first
                        // track and 2 for the second, so the dialog's JSON carries which track it
                        // came from.
                        var before = `object`.pattern!![index].event as HeContinuous?
                        before!!.index = if (fragment.editor().isSelectionEventFromFirstTrack) 1 else 2
                        val heJson = HapticJsonCodec.toJsonContinuous(before)
                        fragment.editor().isDirty = true
                        fragment.showCurveEventDialog(heJson, DoublePatternFragment.EditEventAction(fragment))
                    }
                }
            }
        }
    }

}

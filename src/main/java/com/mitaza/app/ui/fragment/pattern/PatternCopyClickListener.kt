/*
 * Click handler that forwards action 0 to the fragment's toolbar handler and otherwise copies the
 * selected event. Copying needs a selected index (not -1) and at least one selected track panel,
 * and each missing condition shows its own message. The editor is marked dirty before
 * runIfTrackSelected chooses the single-track or two-track copy action.
 */
package com.mitaza.app.ui.fragment.pattern

import android.view.View
import com.mitaza.app.R

class PatternCopyClickListener(
    val fragment: DoublePatternFragment,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when(action){
            0 -> {
                fragment.onToolbarClick(view)
            }
            else -> {
                // 复制事件。
                val index = fragment.getSelectedIndex()
                if (index == -1) {
                    fragment.showMessage(fragment.getString(R.string.please_selection_module))
                } else {
                    if (!fragment.binding!!.topPanel.isSelected
                        && !fragment.binding!!.bottomPanel.isSelected
                    ) {
                        fragment.showMessage(fragment.getString(R.string.double_track_copy_failed_no_target_track))
                    } else {
                        fragment.editor().isDirty = true
                        fragment.runIfTrackSelected(DoublePatternFragment.CopyEventAction(fragment), DoublePatternFragment.CopyEventTwoAction(fragment))
                    }
                }
            }
        }
    }
}

package com.mitaza.app.ui.fragment.pattern

import android.view.View
import android.widget.PopupWindow

/**
 * When a popup closes, clears the selected state of the play button if the given view is that
 * button, otherwise of the stop button.
 */
class PopupDismissListener(private val view: View, private val fragment: DoublePatternFragment) :
    PopupWindow.OnDismissListener {
    override fun onDismiss() {
        if (view == fragment.mainBinding!!.playButton) {
            fragment.mainBinding!!.playButton.isSelected = false
        } else {
            fragment.mainBinding!!.stopButton.isSelected = false
        }
    }
}

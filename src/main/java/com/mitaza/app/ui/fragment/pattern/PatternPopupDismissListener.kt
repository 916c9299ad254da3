/*
 * When the popup closes, schedules TopControlsEnableAction for the fragment, with argument 3, on
 * the main root view after 100 ms.
 */
package com.mitaza.app.ui.fragment.pattern

import android.widget.PopupWindow

class PatternPopupDismissListener(val fragment: PatternFragment) :
    PopupWindow.OnDismissListener {
    override fun onDismiss() {
        fragment.mainBinding!!.root.postDelayed(
            androidx.core.widget.TopControlsEnableAction(
                fragment,
                3
            ), 100
        )
    }
}

/*
 * Dialog button handler that dismisses the dialog first and then runs the supplied next action.
 */
package com.mitaza.app.ui.fragment.pattern

import android.content.DialogInterface

class NextClickListener(val next: () -> Unit) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        next()
    }
}

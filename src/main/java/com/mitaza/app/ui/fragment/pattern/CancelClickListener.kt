/*
 * Dialog button handler that cancels the dialog and then has the pattern fragment exit without
 * saving.
 */
package com.mitaza.app.ui.fragment.pattern

import android.content.DialogInterface

class CancelClickListener(val fragment: BasePatternFragment) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
        fragment.exitWithoutSaving()
    }
}

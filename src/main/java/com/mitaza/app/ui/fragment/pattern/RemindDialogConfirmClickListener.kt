/*
 * Runs next on confirm only when the dialog's dontRemindAgain flag is set; otherwise the click
 * does nothing here.
 */
package com.mitaza.app.ui.fragment.pattern

import android.view.View
import com.mitaza.app.ui.fragment.dialog.MitaZaAgainRemindDialog

class RemindDialogConfirmClickListener(
    val dialog: MitaZaAgainRemindDialog,
    val next: () -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (dialog.dontRemindAgain) {
            next()
        }
    }
}

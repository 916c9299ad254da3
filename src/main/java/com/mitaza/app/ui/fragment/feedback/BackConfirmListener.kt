/*
 * Pops the feedback screen's back stack when the alert's button is clicked.
 */
package com.mitaza.app.ui.fragment.feedback

import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class BackConfirmListener(private val fragment: FeedbackFragment) : MitaZaAlertDialog.AlertDialogListener {
    override fun onClick(dialog: MitaZaAlertDialog) {
        fragment.popBackStackOrDefault()
    }
}

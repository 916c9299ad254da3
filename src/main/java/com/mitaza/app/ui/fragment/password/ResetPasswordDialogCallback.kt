/*
 * Dialog listener that hands control back to the reset-password fragment, calling its
 * popBackStackOrDefault when the alert is clicked.
 */
package com.mitaza.app.ui.fragment.password

import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class ResetPasswordDialogCallback(private val fragment: ResetPasswordFragment) :
    MitaZaAlertDialog.AlertDialogListener {
    /** Handle Alert Dialog Listener */
    override fun onClick(dialog: MitaZaAlertDialog) {
        fragment.popBackStackOrDefault()
    }
}

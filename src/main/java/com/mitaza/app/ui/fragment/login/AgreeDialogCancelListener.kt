/*
 * Closes the agreement dialog when its cancel button is tapped, without changing anything else.
 */
package com.mitaza.app.ui.fragment.login

import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class AgreeDialogCancelListener : MitaZaAlertDialog.AlertDialogListener {
    override fun onClick(dialog: MitaZaAlertDialog) {
        dialog.dismiss()
    }
}

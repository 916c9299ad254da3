/*
 * AlertDialogListener that only dismisses the dialog it was clicked in; the language dialog uses
 * it as its negative button.
 */
package com.mitaza.app.ui.fragment.main

import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class DismissDialogListener : MitaZaAlertDialog.AlertDialogListener {
    override fun onClick(dialog: MitaZaAlertDialog) {
        dialog.dismiss()
    }
}

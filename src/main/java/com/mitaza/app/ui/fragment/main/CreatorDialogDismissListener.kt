/*
 * Alert-dialog button listener whose only effect is dismissing the dialog that was clicked.
 */
package com.mitaza.app.ui.fragment.main

import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class CreatorDialogDismissListener : MitaZaAlertDialog.AlertDialogListener {
    override fun onClick(dialog: MitaZaAlertDialog) {
        dialog.dismiss()
    }
}

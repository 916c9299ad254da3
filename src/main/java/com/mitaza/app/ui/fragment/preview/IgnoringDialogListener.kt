/*
 * Dialog listener that ignores clicks; its handler has an empty body.
 */
package com.mitaza.app.ui.fragment.preview

import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class IgnoringDialogListener : MitaZaAlertDialog.AlertDialogListener {
    override fun onClick(dialog: MitaZaAlertDialog) {
        // Nothing to do
    }
}

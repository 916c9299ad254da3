/*
 * Dialog listener with an empty click handler, for buttons needing no action.
 */
package com.mitaza.app.ui.fragment.preview

import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class EmptyDialogListener: MitaZaAlertDialog.AlertDialogListener {
    override fun onClick(dialog: MitaZaAlertDialog) {}
}

/*
 * Dialog listener that sends the connection fragment back a screen when its button is clicked.
 */
package com.mitaza.app.ui.fragment.preview

import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class ConnectionDialogListener(private val fragment: ConnectionFragment<*>) : MitaZaAlertDialog.AlertDialogListener {
    override fun onClick(dialog: MitaZaAlertDialog) {
        fragment.navigateBack()
    }
}

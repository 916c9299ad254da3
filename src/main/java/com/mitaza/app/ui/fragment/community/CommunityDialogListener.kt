/*
 * An alert-dialog listener whose click callback has an empty body.
 */
package com.mitaza.app.ui.fragment.community

import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class CommunityDialogListener : MitaZaAlertDialog.AlertDialogListener {
    override fun onClick(dialog: MitaZaAlertDialog) {}
}

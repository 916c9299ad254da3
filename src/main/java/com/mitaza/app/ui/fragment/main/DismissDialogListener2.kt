/*
 * Alert-dialog listener that only dismisses the dialog it belongs to.
 */
package com.mitaza.app.ui.fragment.main

import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class DismissDialogListener2 : MitaZaAlertDialog.AlertDialogListener {

  override fun onClick(dialog: MitaZaAlertDialog) {
    dialog.dismiss()
  }
}

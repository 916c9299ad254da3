/*
 * Dialog button handler that dismisses the dialog, calls downloadList on the fragment's view
 * model, then passes true to updateCancelStatus, the reverse of CancelDownloadListener.
 */
package com.mitaza.app.ui.fragment.customize

import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class DownloadAllListener(private val fragment: BaseCustomizeFragment)
    : MitaZaAlertDialog.AlertDialogListener
{
    override fun onClick(dialog: MitaZaAlertDialog) {
        dialog.dismiss()
        fragment.viewModel.downloadList()
        fragment.updateCancelStatus(true)
    }
}

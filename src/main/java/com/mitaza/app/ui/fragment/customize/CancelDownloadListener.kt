/*
 * Dialog button handler that dismisses the dialog, calls cancelDownloadAll on the fragment's view
 * model, then passes false to updateCancelStatus.
 */
package com.mitaza.app.ui.fragment.customize

import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class CancelDownloadListener(
    private val fragment: BaseCustomizeFragment
) : MitaZaAlertDialog.AlertDialogListener {

    override fun onClick(dialog: MitaZaAlertDialog) {
        dialog.dismiss()
        fragment.viewModel.cancelDownloadAll()
        fragment.updateCancelStatus(false)
    }
}

package com.mitaza.app.ui.fragment.import_

import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class DeleteZipListener(
    @JvmField val fragment: PreviewEffectHistoryEditFragment
) : MitaZaAlertDialog.AlertDialogListener {
    override fun onClick(dialog: MitaZaAlertDialog) {
        // The packs selected in the adapter are deleted before the dialog is dismissed.
        fragment.viewModel.deleteZip(fragment.adapter.getSelectedPacks())
        dialog.dismiss()
    }
}

/** The name the delete-history confirmation (ClickDispatcher) gives this listener. */
typealias DeleteHistoryConfirmListener = DeleteZipListener

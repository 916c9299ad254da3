package com.mitaza.app.ui.fragment.import_

import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class DeleteZipListener(
    @JvmField val fragment: PreviewEffectHistoryEditFragment
) : MitaZaAlertDialog.IDialogListener {
    override fun onClick(dialog: MitaZaAlertDialog) {
        // The zip at the adapter's selected position is deleted before the dialog is dismissed.
        fragment.viewModel.deleteZip(fragment.adapter.selectPosition)
        dialog.dismiss()
    }
}

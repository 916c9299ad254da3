package com.mitaza.app.ui.fragment.import_

import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

/**
 * Clicking does nothing; this listener does not dismiss the dialog.
 */
class NoOpDialogListener : MitaZaAlertDialog.AlertDialogListener {
    override fun onClick(dialog: MitaZaAlertDialog) = Unit
}

/** The name the delete-history confirmation (ClickDispatcher) gives this listener. */
typealias DeleteHistoryCancelListener = NoOpDialogListener

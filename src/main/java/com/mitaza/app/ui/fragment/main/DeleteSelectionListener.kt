/*
 * Dialog button listener that asks the creator view model to delete the current selection; it does
 * not dismiss the dialog itself.
 */
package com.mitaza.app.ui.fragment.main

import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class DeleteSelectionListener(private val creatorFragment: CreatorFragment)
    : MitaZaAlertDialog.ButtonClickListener {
    override fun onClick(dialog: MitaZaAlertDialog) {
        creatorFragment.viewModel.deleteSelection()
    }
}

/*
 * Dialog button listener that resets the creator fragment's state; it does not dismiss the dialog
 * itself.
 */
package com.mitaza.app.ui.fragment.main

import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class ResetStateListener(private val creatorFragment: CreatorFragment) : MitaZaAlertDialog.ButtonClickListener {
    override fun onClick(dialog: MitaZaAlertDialog) {
        creatorFragment.resetState()
    }
}

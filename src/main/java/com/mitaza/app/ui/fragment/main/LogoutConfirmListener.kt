/*
 * Dialog button listener that logs the user out through the personal view model and then dismisses
 * the dialog.
 */
package com.mitaza.app.ui.fragment.main

import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class LogoutConfirmListener(private val personalFragment: PersonalFragment) : MitaZaAlertDialog.ButtonClickListener {
    override fun onClick(dialog: MitaZaAlertDialog) {
        personalFragment.viewModel.logout()
        dialog.dismiss()
    }
}

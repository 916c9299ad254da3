/*
 * Handles the confirm button of the agreement dialog by ticking the agreement checkbox on the
 * login screen and then retrying login for the user.
 */
package com.mitaza.app.ui.fragment.login

import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class AgreeDialogConfirmListener(private val loginFragment: LoginFragment) :
    MitaZaAlertDialog.AlertDialogListener {
    override fun onClick(dialog: MitaZaAlertDialog) {
        val binding = loginFragment.binding!!

        binding.checkboxAgreement.isChecked = true
        // The checkbox is set first so that the simulated login click runs with the agreement
        // already marked as accepted.
        binding.btnLogin.performClick()
        dialog.dismiss()
    }
}

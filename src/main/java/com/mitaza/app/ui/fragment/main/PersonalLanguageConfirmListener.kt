/*
 * On confirmation, changes the language through the view model, closes the dialog and finishes the
 * current activity, then starts MainActivity in a new, cleared task from a localized application
 * context with no transition animation.
 */
package com.mitaza.app.ui.fragment.main

import android.content.Intent

import androidx.core.content.ContextCompat

import com.mitaza.app.MainActivity
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class PersonalLanguageConfirmListener(private val fragment: PersonalFragment) : MitaZaAlertDialog.AlertDialogListener {
    override fun onClick(alertDialog: MitaZaAlertDialog) {
        fragment.viewModel.changeLanguage()
        alertDialog.dismiss()
        fragment.requireActivity().finish()
        Intent(fragment.requireActivity(), MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            ContextCompat.startActivity(MitaZaApplication.getInstance().createLocalizedContext(), this, null)
            fragment.requireActivity().overridePendingTransition(0, 0)
        }
    }
}

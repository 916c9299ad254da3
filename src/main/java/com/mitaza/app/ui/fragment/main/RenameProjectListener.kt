/*
 * Renames a project from the dialog's text field. An empty name shows a failure snackbar. An
 * unchanged name just closes the dialog. Any other name is sent to the view model before the
 * dialog closes.
 */
package com.mitaza.app.ui.fragment.main

import android.text.TextUtils
import android.widget.EditText
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.R
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog

class RenameProjectListener(
    private val nameEdit: EditText?, private val creatorFragment: CreatorFragment,
    private val oldName: String?
) : MitaZaAlertDialog.ButtonClickListener {
    override fun onClick(dialog: MitaZaAlertDialog) {
        val newName = nameEdit?.text.toString()
        if (TextUtils.isEmpty(newName)) {
            Snackbar.make(creatorFragment.binding!!.rootLayout,
                R.string.msg_rename_failed, Snackbar.LENGTH_LONG).show()
            // Returning before dismiss keeps the dialog open, so the name can be corrected.
            return
        }
        if (oldName != newName) {
            creatorFragment.viewModel.renameProject(oldName, newName)
        }
        dialog.dismiss()
    }
}

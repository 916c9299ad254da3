/*
 * Routes the floating action bar's send, select-all, delete and copy buttons to the fragment's
 * view model and dialogs. Select-all inverts the selection first, then either leaves selection
 * mode or refreshes the bar and the list.
 */
package com.mitaza.app.ui.fragment.main

import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.utils.FloatActionViewManager
import com.mitaza.app.widget.FloatActionView

class CreatorFloatActionListener(
    private val fragment: CreatorFragment
) : FloatActionView.OnActionSelectedListener {

    override fun onSend() {
        fragment.viewModel.createShareFiles()
    }

    override fun onSelectAll() {
        fragment.viewModel.invertSelection()
        val finalStateAllSelected = fragment.viewModel.isAllSelected
        
        if (!finalStateAllSelected) {
            // After the inversion, any state short of every item selected ends selection mode, so
            // the bar's inverted flag is only updated in the all-selected branch.
            fragment.exitSelectionMode()
        } else {
            FloatActionViewManager.getInstance().setSelectionInverted(finalStateAllSelected)
            fragment.adapter.notifyDataSetChanged()
        }
    }

    override fun onDelete() {
        // Keeps a dialog already added under this tag instead of building or showing a second one.
        val existingDialog = fragment.childFragmentManager.findFragmentByTag("DeleteDialog") as? MitaZaAlertDialog
        if (existingDialog != null && existingDialog.isAdded) return
        val dialog = existingDialog ?: CreatorFragment.createDeleteDialog(fragment)
        dialog.show(fragment.childFragmentManager, "DeleteDialog")
    }

    override fun onCopy() {
        fragment.viewModel.copySelection()
    }
}

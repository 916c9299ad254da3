/*
 * Acts on a swipe menu tap once the stored user preferences are loaded. Without both an id and a
 * token, it only runs the optional login action. A nonzero menu position marks the item as
 * selected and shows the delete dialog. Position zero opens the rename dialog with the item's
 * name.
 */
package com.mitaza.app.ui.fragment.main

import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.ui.fragment.main.viewmodel.CreatorViewModel
import com.mitaza.app.utils.UserState
import com.yanzhenjie.recyclerview.SwipeMenuBridge as MenuBridge

// Handles a swipe menu click on a project: a non-zero mode deletes, zero renames.
internal suspend fun checkUserStateDelete(
    viewModel: CreatorViewModel,
    loginToEditAction: (() -> Unit)?,
    fragment: CreatorFragment,
    menuManager: MenuBridge,
    adapterPosition: Int
) {
    viewModel.localRepository.getUserPreferences().also {
        if (it.id.isNotEmpty() && it.token.isNotEmpty()) {
            if (it.state == UserState.ENTERPRISE) {
                // Any dialog already registered under the DeleteDialog tag is reused, and a new
                // one is created only when none is found.
                if (menuManager.position != 0) {
                    // The item is marked before the dialog shows. If getItemAt gives null, nothing
                    // is marked, but the dialog still appears.
                    fragment.viewModel.getItemAt(adapterPosition)?.also { entity ->
                        entity.isSelected = true
                    }
                    (fragment.childFragmentManager.findFragmentByTag("DeleteDialog") as? MitaZaAlertDialog
                        ?: fragment.createDeleteDialog())
                        .show(fragment.childFragmentManager, "DeleteDialog")
                } else {
                    fragment.viewModel.getItemAt(adapterPosition)?.also { entity ->
                        fragment.showRenameDialog(entity.name)
                    }
                }
            } else {
                if (menuManager.position != 0) {
                    fragment.viewModel.getItemAt(adapterPosition)?.also { entity ->
                        entity.isSelected = true
                    }
                    (fragment.childFragmentManager.findFragmentByTag("DeleteDialog") as? MitaZaAlertDialog
                        ?: fragment.createDeleteDialog())
                        .show(fragment.childFragmentManager, "DeleteDialog")
                } else {
                    // A null item at that position opens no rename dialog.
                    fragment.viewModel.getItemAt(adapterPosition)?.also { entity ->
                        fragment.showRenameDialog(entity.name)
                    }
                }
            }
        } else {
            loginToEditAction?.invoke()
        }
    }
}

/*
 * Reacts to a tap on a project item once the stored user preferences are loaded. Without both an
 * id and a token, it only runs the optional login action. Outside selection mode, it clears the
 * item's red point and playing flags, refreshes the row and opens the pattern editor. In selection
 * mode, it flips the item's selection, then either leaves selection mode or refreshes the row and
 * the float action view.
 */
package com.mitaza.app.ui.fragment.main

import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.entity.he.HeProjectInfo
import com.mitaza.app.ui.fragment.main.viewmodel.CreatorViewModel
import com.mitaza.app.utils.FloatActionViewManager
import com.mitaza.app.utils.UserState

// Opens the clicked project, or toggles its selection while in selection mode.
private suspend fun checkUserStateClickItem(
    viewModel: CreatorViewModel,
    loginToEditAction: (() -> Unit)?,
    fragment: CreatorFragment,
    item: HeObject,
    pos: Int
) {
    viewModel.localRepository.getUserPreferences().also {
        // An empty id or an empty token counts as logged out.
        if (it.id.isNotEmpty() && it.token.isNotEmpty()) {
            if (it.state == UserState.ENTERPRISE) {
                if (!fragment.adapter.selectionMode) {
                    fragment.viewModel.readRedPoint(item.name)
                    item.isShowRedPoint = false
                    item.isPlaying = false
                    // This runs after the flags are reset, so the rebound row shows them cleared.
                    fragment.adapter.notifyItemChanged(pos)
                    fragment.openPatternEditor(HeProjectInfo(item.name, pos, false))
                } else {
                    item.isSelected = !item.isSelected
                    // The selection is read after the toggle, so deselecting the last item exits
                    // selection mode instead of refreshing the row.
                    if (fragment.viewModel.selection.isEmpty()) {
                        fragment.exitSelectionMode()
                    } else {
                        fragment.adapter.notifyItemChanged(pos)
                        // Keeps the float action view's inverted state matched to whether every
                        // item is now selected.
                        FloatActionViewManager.getInstance()
                            .setSelectionInverted(fragment.viewModel.isAllSelected)
                    }
                }
            } else {
                if (!fragment.adapter.selectionMode) {
                    fragment.viewModel.readRedPoint(item.name)
                    item.isShowRedPoint = false
                    item.isPlaying = false
                    fragment.adapter.notifyItemChanged(pos)
                    fragment.openPatternEditor(HeProjectInfo(item.name, pos, false))
                } else {
                    item.isSelected = !item.isSelected
                    if (fragment.viewModel.selection.isEmpty()) {
                        fragment.exitSelectionMode()
                    } else {
                        fragment.adapter.notifyItemChanged(pos)
                        FloatActionViewManager.getInstance()
                            .setSelectionInverted(fragment.viewModel.isAllSelected)
                    }
                }
            }
        } else {
            loginToEditAction?.invoke()
        }
    }
}

package com.mitaza.app.ui.fragment.main

import com.mitaza.app.entity.he.HeProjectInfo
import com.mitaza.app.ui.fragment.main.viewmodel.CreatorViewModel
import com.mitaza.app.utils.UserState

// Opens the editor for a new project when the user is logged in, otherwise runs the login action.
private suspend fun checkUserStateOpenEditor(
    viewModel: CreatorViewModel,
    loginToEditAction: (() -> Unit)?,
    fragment: CreatorFragment
) {
    viewModel.localRepository.getUserPreferences().also {
        // A user counts as logged in only when both id and token are non-empty.
        if (it.id.isNotEmpty() && it.token.isNotEmpty()) {
            val info = if (it.state == UserState.ENTERPRISE) {
                // The new project has an empty name and takes the index after the last item. With
                // 3 items it gets index 3.
                HeProjectInfo("", fragment.viewModel.dataList.size)
            } else {
                HeProjectInfo("", fragment.viewModel.dataList.size)
            }
            fragment.openPatternEditor(info)
        } else {
            // With a null action, a logged-out user gets no response.
            loginToEditAction?.invoke()
        }
    }
}

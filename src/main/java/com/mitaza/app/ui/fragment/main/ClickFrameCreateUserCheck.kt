/*
 * Calls nativeToPattern with a blank HeProjectInfo only when stored preferences hold a non-empty
 * id and token; otherwise runs the login prompt, and does nothing if that is null.
 */
package com.mitaza.app.ui.fragment.main

import com.mitaza.app.entity.he.HeProjectInfo

suspend fun CreatorFragment.clickFrameCreateUserCheck(
    loginPrompt: (() -> Unit)?
) {

    val preferences = viewModel.localRepository.getUserPreferences()
    if (preferences.id.isNotEmpty()
        && preferences.token.isNotEmpty())
        nativeToPattern(HeProjectInfo("", 0))
    else // must login to continue
        loginPrompt?.invoke()
}

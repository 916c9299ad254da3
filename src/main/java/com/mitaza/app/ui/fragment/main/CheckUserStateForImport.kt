/*
 * Launches the fragment's file chooser with a null input only if the stored id and token are both
 * non-empty; otherwise runs the login callback when one is given.
 */
package com.mitaza.app.ui.fragment.main

import com.mitaza.app.ui.fragment.main.viewmodel.CreatorViewModel

// 检查用户状态并执行导入的逻辑
suspend fun checkUserStateForImport(model: CreatorViewModel, login: (() -> Unit)?, fragment: CreatorFragment) {
    val preferences = model.localRepository.getUserPreferences()
    if (preferences.id.isNotEmpty() && preferences.token.isNotEmpty()) {
        // 用户ID和Token都有效，继续执行导入
        fragment.chooseFileLauncher.launch(null)
    } else {
        // 用户ID或Token为空，唤醒登录
        login?.invoke()
    }
}

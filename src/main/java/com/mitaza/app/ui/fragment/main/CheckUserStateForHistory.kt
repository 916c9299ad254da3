/*
 * Opens the history screen when the stored preferences hold both a non-empty id and a non-empty
 * token; otherwise runs the optional login callback, which does nothing when it is null.
 */
package com.mitaza.app.ui.fragment.main

import com.mitaza.app.R
import com.mitaza.app.ui.fragment.main.viewmodel.CreatorViewModel

// 检查用户状态并执行历史记录的逻辑
suspend fun checkUserStateForHistory(model: CreatorViewModel, login: (() -> Unit)?, fragment: CreatorFragment) {
    val preferences = model.localRepository.getUserPreferences()
    if (preferences.id.isNotEmpty() && preferences.token.isNotEmpty()) {
        // 用户ID和Token都有效，继续执行历史记录
        fragment.navigateTo(R.id.nav_history)
    } else {
        // 用户ID或Token为空，唤醒登录
        login?.invoke()
    }
}

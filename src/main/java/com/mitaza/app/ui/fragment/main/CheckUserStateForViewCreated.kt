/*
 * When the stored id and token are both non-empty, installs the long-press listener and swipe menu
 * on the fragment's recycler view; otherwise it only runs the optional login callback and leaves
 * both handlers unset.
 */
package com.mitaza.app.ui.fragment.main

import com.mitaza.app.ui.fragment.main.viewmodel.CreatorViewModel

// 检查用户状态并设置 UI 的逻辑
suspend fun checkUserStateForViewCreated(model: CreatorViewModel, login: (() -> Unit)?, fragment: CreatorFragment) {
    val preferences = model.localRepository.getUserPreferences()
    if (preferences.id.isNotEmpty() && preferences.token.isNotEmpty()) {
        // 用户ID和Token都有效，继续设置 UI
        fragment.binding!!.recyclerView.setOnItemLongClickListener(CreatorItemLongClickListener(fragment))
        val swipeMenuCreator = CreatorSwipeMenuCreator(fragment)
        // Needs fragment.binding to be set when this runs, or the !! throws.
        fragment.binding!!.recyclerView.setSwipeMenuCreator(swipeMenuCreator)
    } else {
        // 用户ID或Token为空，唤醒登录
        login?.invoke()
    }
}

/*
 * Handles two creator-page buttons by action code. Both reset the user state when it is active,
 * call the swipe layout's e(), and ask the view model to check user state. Action 0 passes the
 * view-created callback and any other action passes the import-effect callback. binding!! throws
 * if the binding is null.
 */
package com.mitaza.app.ui.fragment.main

import android.view.View

class CreatorClickListener(private val creatorFragment: CreatorFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(action) {
            0 -> {
                if (creatorFragment.userState.isActive) creatorFragment.resetState()
                creatorFragment.binding!!.swipeLayout.e()
                creatorFragment.viewModel.checkUserState(creatorFragment.onViewCreatedCallback())
            }
            // 导入力反馈
            else -> {
                if (creatorFragment.userState.isActive) creatorFragment.resetState()
                creatorFragment.binding!!.swipeLayout.e()
                creatorFragment.viewModel.checkUserState(creatorFragment.importEffectCallback())
            }
        }
    }
}

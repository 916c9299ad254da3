package com.mitaza.app.ui.fragment.main

import com.yanzhenjie.recyclerview.SwipeMenuLayout
import swipe.OnSwipeMenuItemClickListener
import swipe.SwipeMenuBridge

class SwipeMenuItemClickListener(private val creatorFragment: CreatorFragment) : OnSwipeMenuItemClickListener {
    override fun onSwipeMenuClick(menuBridge: SwipeMenuBridge, position: Int) {
        // The menu view must be a SwipeMenuLayout; any other view throws ClassCastException.
        val menuLayout = menuBridge.view as SwipeMenuLayout
        menuLayout.e()
        // The bridge and position are passed on so the check acts on the clicked row.
        creatorFragment.viewModel.checkUserState(
            creatorFragment.onViewCreatedCallback13(), menuBridge, position)
    }
}

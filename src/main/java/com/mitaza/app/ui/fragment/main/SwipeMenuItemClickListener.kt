/*
 * On a swipe menu item click, calls e() on the item's SwipeMenuLayout. It then runs
 * checkUserStateDelete in a coroutine, passing the view model, a login-required callback, the
 * fragment, the menu bridge and the item position.
 */
package com.mitaza.app.ui.fragment.main

import androidx.lifecycle.lifecycleScope
import com.yanzhenjie.recyclerview.SwipeMenuLayout
import com.yanzhenjie.recyclerview.OnItemMenuClickListener as OnSwipeMenuItemClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import kotlinx.coroutines.launch

class SwipeMenuItemClickListener(private val creatorFragment: CreatorFragment) : OnSwipeMenuItemClickListener {
    override fun onItemClick(menuBridge: SwipeMenuBridge, position: Int) {
        val menuLayout = menuBridge.view as SwipeMenuLayout
        menuLayout.e()
        // The view lifecycle scope cancels this coroutine when the fragment's view is destroyed.
        creatorFragment.viewLifecycleOwner.lifecycleScope.launch {
            checkUserStateDelete(creatorFragment.viewModel, { creatorFragment.showLoginRequired() },
                creatorFragment, menuBridge, position)
        }
    }
}

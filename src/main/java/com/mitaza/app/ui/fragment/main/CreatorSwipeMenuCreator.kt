package com.mitaza.app.ui.fragment.main

import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import androidx.core.content.ContextCompat
import com.mitaza.app.R
import app.log.LogWrapper

class CreatorSwipeMenuCreator(
    private val fragment: CreatorFragment
) : SwipeMenuCreator {

    /**
     * Builds each row's swipe menu (on its right side); viewType is only logged.
     */
    override fun onCreateMenu(leftMenu: SwipeMenu, swipeMenu: SwipeMenu, viewType: Int) {
        LogWrapper.debug(fragment.logTag(), "SwipeMenuCreator: onCreateMenu - ${viewType}")

        val delete = fragment.createSwipeMenuItem(R.string.delete, 2131230910)
        delete.icon = ContextCompat.getDrawable(fragment.requireContext(), 2131230998)

        // The first item opens the rename dialog (SwipeMenuItemClickListener), so it is labelled
        // so.
        val share = fragment.createSwipeMenuItem(R.string.rename, 2131230919)
        share.icon = ContextCompat.getDrawable(fragment.requireContext(), 2131230995)

        // Rename is added ahead of delete.
        swipeMenu.addMenuItem(share)
        swipeMenu.addMenuItem(delete)
    }
}

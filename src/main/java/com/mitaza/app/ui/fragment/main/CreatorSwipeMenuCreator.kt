package com.mitaza.app.ui.fragment.main

import adapter.OnSwipeMenuCreateListener
import androidx.core.content.ContextCompat
import com.mitaza.app.R
import app.log.LogWrapper
import app.model.pattern.PatternHeader

class CreatorSwipeMenuCreator(
    private val fragment: CreatorFragment
) : OnSwipeMenuCreateListener {

    /**
     * Builds each row's swipe menu; viewType is only logged.
     */
    override fun onCreateMenu(swipeMenu: PatternHeader, viewType: Int) {
        LogWrapper.debug(fragment.logTag(), "SwipeMenuCreator: onCreateMenu - ${viewType}")

        val delete = CreatorFragment.buildTipConfig(fragment, R.string.delete, 2131230910)
        delete.icon = ContextCompat.getDrawable(fragment.requireContext(), 2131230998)

        val share = CreatorFragment.buildTipConfig(fragment, R.string.share, 2131230919)
        share.icon = ContextCompat.getDrawable(fragment.requireContext(), 2131230995)

        // Share is added ahead of delete.
        swipeMenu.items.add(share)
        swipeMenu.items.add(delete)
    }
}

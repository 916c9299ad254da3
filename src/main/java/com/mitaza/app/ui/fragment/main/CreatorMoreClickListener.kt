/*
 * Handles creator-page clicks by action code: 0 opens the history, and any other value opens the
 * more-options popup under the clicked view.
 */
package com.mitaza.app.ui.fragment.main

import android.view.View
import com.mitaza.app.utils.DensityUtils
import com.mitaza.app.widget.popupwindow.CreatorMorePopupWindow

class CreatorMoreClickListener(private val creatorFragment: CreatorFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(action) {
            0 -> {
                creatorFragment.openHistory()
            }
            // 创建页点击更多
            else -> {
                val popupWindow = CreatorMorePopupWindow(creatorFragment.requireContext())
                // The more button is marked selected while the popup is up, and the dismiss
                // listener built with action 0 is attached for when it closes.
                creatorFragment.binding!!.moreButton?.isSelected = true
                // The popup is shifted 77 dp to the left and 10 px down from the clicked view.
                popupWindow.showAsDropDown(
                    v, -DensityUtils.dpToPx(77f).toInt(), 10)
                popupWindow.setListener(CreatorMoreClickListener2(creatorFragment))
                popupWindow.setOnDismissListener(PopupDismissListener(creatorFragment, 0))
            }
        }
    }
}

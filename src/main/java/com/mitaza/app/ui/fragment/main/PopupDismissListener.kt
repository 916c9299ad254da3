/*
 * Resets popup-related UI when a PopupWindow closes; type picks the fragment cast, 0 for
 * CreatorFragment and any other value for DoublePatternFragment.
 */
package com.mitaza.app.ui.fragment.main

import android.widget.PopupWindow

import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.ui.fragment.pattern.DoublePatternFragment

class PopupDismissListener(private val fragment: BaseNavigationFragment,
                           /*0: CreatorFragment, 1: DoublePatternFragment*/
                           private val type: Int) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        when (type) {
            0 -> {
                (fragment as CreatorFragment).run {
                    binding!!.anchorView?.isSelected = false
                }
            }
            else -> {
                (fragment as DoublePatternFragment).run {
                    // The 100 ms delay postpones deselecting the button and re-enabling controls
                    // until after dismissal; binding must still be set when it runs.
                    binding!!.rootLayout.postDelayed({
                        binding!!.htButton.isSelected = false
                        toggleControl(true)
                    }, 100)
                }
            }
        }
    }

}

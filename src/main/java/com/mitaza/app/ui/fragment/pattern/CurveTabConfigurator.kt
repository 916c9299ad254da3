/*
 * Labels each curve tab with the curve points string followed by a one-based number, so tab
 * position 0 gets that text plus 1.
 */
package com.mitaza.app.ui.fragment.pattern

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mitaza.app.R

class CurveTabConfigurator(val fragment: CurveFragment) :
    TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text =
            fragment.getString(R.string.curve_points) + (position + 1)
    }
}

/*
 * Handles the splash privacy button by recording consent according to the privacy type, then
 * navigating home.
 */
package com.mitaza.app.ui.fragment

import android.view.View

import com.mitaza.app.entity.type.PrivacyType

class SplashPrivacyClickListener(
    private val type: PrivacyType,
    private val fragment: SplashFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Only these two types lead anywhere; for any other type a click changes nothing and stays
        // on the splash page.
        if (type == PrivacyType.PrivacyTypeFirst) {
            fragment.viewModel.setFirstPrivacy()
            fragment.navigateHome()
        } else if (type == PrivacyType.PrivacyTypeUpdate) {
            fragment.viewModel.setPrivacyTime()
            fragment.navigateHome()
        }
    }
}

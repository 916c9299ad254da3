/*
 * Callback showing the login prompt over the fragment's root view; its binding must be non-null
 * when invoked.
 */
package com.mitaza.app.ui.fragment.main

import com.mitaza.app.core.BaseNavigationFragment

class ClickFrameCreateLoginPrompt(private val fragment: CreatorFragment) : () -> Unit {
    override fun invoke() {
        BaseNavigationFragment.showLoginPrompt(fragment, fragment.binding!!.root)
    }
}

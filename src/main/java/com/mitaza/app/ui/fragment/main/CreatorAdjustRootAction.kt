/*
 * Wraps CreatorFragment.adjustForRoot as a no-argument callback bound to one fragment.
 */
package com.mitaza.app.ui.fragment.main

class CreatorAdjustRootAction(
    private val fragment: CreatorFragment
) : () -> Unit {
    override fun invoke() {
        CreatorFragment.adjustForRoot(fragment)
    }
}

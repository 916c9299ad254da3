/*
 * Wraps a CreatorFragment so invoking it calls adjustForRoot.
 */
package com.mitaza.app.ui.fragment.main

private class AdjustRootAction1(
    private val f: CreatorFragment
) : () -> Unit {

    override fun invoke() {
        f.adjustForRoot()
    }
}

/*
 * Returns the fragment it was built with on every invocation.
 */
package com.mitaza.app.ui.fragment.main

import androidx.fragment.app.Fragment

class ViewModelOwner(
    private val ownerFragment: Fragment
) : () -> Fragment {

    override fun invoke(): Fragment = ownerFragment
}

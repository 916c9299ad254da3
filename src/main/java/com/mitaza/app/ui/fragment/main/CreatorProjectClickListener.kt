/*
 * Forwards a project tap to onProjectClicked by index, ignoring the item, which may be null.
 */
package com.mitaza.app.ui.fragment.main

import com.mitaza.app.entity.he.HeObject

class CreatorProjectClickListener(
    private val fragment: CreatorFragment
) : (HeObject?, Int) -> Unit {

    override fun invoke(item: HeObject?, index: Int) {
        fragment.onProjectClicked(index)
    }
}

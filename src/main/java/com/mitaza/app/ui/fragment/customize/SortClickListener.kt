/*
 * Opens the sort dialog from the fragment after stopping any playback through onSearchCleared and
 * refreshing the list. The view model's current sortCode is passed in as the preselected item. A
 * SortSelectionListener bound to both the fragment and the dialog receives the user's choice.
 */
package com.mitaza.app.ui.fragment.customize

import android.os.Bundle
import android.view.View
import com.mitaza.app.ui.fragment.dialog.MitaZaSelectionSortDialog

class SortClickListener(
    val fragment: BaseCustomizeFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.apply {
            onSearchCleared()
            refreshAdapter()
            // Looking the dialog up by tag stops a repeated tap from opening a second dialog while
            // one is already showing.
            val existingDialog = childFragmentManager.findFragmentByTag(
                "SortDialog"
            ) as MitaZaSelectionSortDialog?

            if (existingDialog == null) {
                val selectedItem = getViewModel().sortCode
                val extras = Bundle().apply {
                    putInt("Selection_Items", selectedItem)
                }

                val dialog = MitaZaSelectionSortDialog().apply {
                    arguments = extras
                    onItemClick = SortSelectionListener(
                        this@SortClickListener.fragment,
                        this
                    )
                }
                dialog.show(childFragmentManager, "SortDialog")
            }
        }
    }
}

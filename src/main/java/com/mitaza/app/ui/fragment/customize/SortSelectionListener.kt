/*
 * Takes a chosen sort type and its position, stores the type's code as the customize sort code,
 * then dismisses the sort dialog.
 */
package com.mitaza.app.ui.fragment.customize

import com.mitaza.app.entity.type.SortType
import com.mitaza.app.ui.fragment.dialog.MitaZaSelectionSortDialog

class SortSelectionListener(
    private val fragment: BaseCustomizeFragment,
    private val dialog: MitaZaSelectionSortDialog
) : (SortType?, Int) -> Unit
{
    override fun invoke(type: SortType?, position: Int) {
        // A null type stores code 0, and position is ignored.
        fragment.viewModel.setCustomizeSortCode(
            type?.code ?: 0
        )
        dialog.dismiss()
    }
}

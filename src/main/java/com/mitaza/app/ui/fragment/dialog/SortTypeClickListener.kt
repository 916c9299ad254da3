/*
 * On a tap, stores the row's bound position as the adapter's selection, then hands the sort type
 * and the holder's current adapter position to the optional onItemClick callback.
 */
package com.mitaza.app.ui.fragment.dialog

import android.view.View
import com.mitaza.app.entity.type.SortType

class SortTypeClickListener(
    private val adapter: MitaZaSelectionSortDialog.SortTypeAdapter,
    private val position: Int,
    private val sortType: SortType,
    private val holder: MitaZaSelectionSortDialog.SortTypeAdapter.ViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.selectedPosition = position
        adapter.onItemClick?.invoke(sortType, holder.bindingAdapterPosition)
    }
}

package com.mitaza.app.ui.fragment.customize

import android.view.View
import com.mitaza.app.entity.ResourceWrapper
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener

/**
 * Handles a tap on a topping item. A null item is ignored; any other item must be a
 * ResourceWrapper, or the cast throws.
 */
class ToppingClickListener(private val fragment: BaseCustomizeFragment)
    : RecyclerViewItemClickListener
{
    override fun onItemClicked(position: Int, item: Any?, view: View) {
        val wrapper = item as ResourceWrapper? ?: return
        // The search is cleared before the topping status changes.
        fragment.onSearchCleared()
        fragment.viewModel.setToppingStatus(wrapper)
    }
}

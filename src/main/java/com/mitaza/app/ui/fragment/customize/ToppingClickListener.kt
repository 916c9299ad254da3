/*
 * On a tap, clears the fragment's search first and then passes the tapped wrapper to the view
 * model's setToppingStatus. The position and the view are not used.
 */
package com.mitaza.app.ui.fragment.customize

import android.view.View
import com.mitaza.app.entity.ResourceWrapper
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener

/**
 * Handles a tap on a topping item.
 */
class ToppingClickListener(private val fragment: BaseCustomizeFragment)
    : RecyclerViewItemClickListener<ResourceWrapper>
{
    override fun onItemClicked(position: Int, item: ResourceWrapper, view: View) {
        val wrapper = item
        fragment.onSearchCleared()
        fragment.viewModel.setToppingStatus(wrapper)
    }
}

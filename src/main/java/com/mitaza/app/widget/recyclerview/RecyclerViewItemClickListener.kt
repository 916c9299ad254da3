/*
 * Callback for a tapped list item, giving its position, its data and the view tapped.
 */
package com.mitaza.app.widget.recyclerview

import android.view.View

interface RecyclerViewItemClickListener<T> {
    fun onItemClicked(position: Int, data: T, view: View)

}

/*
 * Base RecyclerView adapter that keeps rows in its own list and leaves holder creation and binding
 * to subclasses through createHolder and bindItem, then attaches a click listener after each bind.
 */
package com.mitaza.app.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener
import app.ui.listener.AdapterItemClickListener

abstract class BaseAdapter<T, VH : BaseHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    abstract fun bindItem(holder: BaseHolder, position: Int)
    abstract fun createHolder(parent: ViewGroup): VH

    var itemClickListener: RecyclerViewItemClickListener<T>? = null
    val items: ArrayList<T> = arrayListOf()
    /**
     * Alias that returns the same list object as items, not a copy.
     */
    val mData: ArrayList<T> get() = items

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as BaseHolder
        bindItem(h, position)
        // The listener is rebuilt on every bind and captures the position from that bind, so a row
        // that moves without being rebound keeps its old index.
        h.itemView.setOnClickListener(AdapterItemClickListener(this, position, h))
    }
}

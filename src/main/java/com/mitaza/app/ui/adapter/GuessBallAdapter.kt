/*
 * Shows a fixed list of five labels, "1" to "5", which are added to the inherited items at
 * construction and each written into an inflated item_guess_ball view.
 */
package com.mitaza.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mitaza.app.R

class GuessBallAdapter : BaseAdapter<String, GuessBallAdapter.GuessBallHolder>() {
	
	init {
		items.add("1")
		items.add("2")
		items.add("3")
		items.add("4")
		items.add("5")
	}
	
	override fun bindItem(viewHolder: BaseHolder, position: Int) {
		// Both casts assume the holder came from createHolder and that the root view of
		// item_guess_ball is a TextView.
		viewHolder as GuessBallHolder
		(viewHolder.view as TextView).text = items[position]
	}
	
	override fun createHolder(parent: ViewGroup) = GuessBallHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_guess_ball, parent, false))
	
	inner class GuessBallHolder(val view: View) : BaseHolder(view)
}

/*
 * Shows the six SpeedState values as text rows, from SPEED6 down to SPEED1, and highlights the row
 * at selectedIndex. A click hands the adapter and the row position to SpeedClickListener.
 * selectedIndex is a plain var, so a change appears only after the rows are rebound.
 */
package com.mitaza.app.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.ui.listener.SpeedClickListener

import com.mitaza.app.R
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.entity.SpeedState
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener

import java.util.ArrayList

class SpeedAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val speeds: ArrayList<SpeedState> = ArrayList<SpeedState>().apply {
        add(SpeedState.SPEED6)
        add(SpeedState.SPEED5)
        add(SpeedState.SPEED4)
        add(SpeedState.SPEED3)
        add(SpeedState.SPEED2)
        add(SpeedState.SPEED1)
    }

    var itemClickListener: RecyclerViewItemClickListener<SpeedState>? = null

    /**
     * This is an index into speeds, not a SpeedState. Because the list runs in reverse order, the
     * default 3 points at SPEED3 (index 0 is SPEED6).
     */
    var selectedIndex = 3

    override fun getItemCount(): Int = speeds.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_speed, parent, false)
        return SpeedHolder(root)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val root = holder as SpeedHolder
        // The root of item_speed is cast directly to TextView, so the layout's root must be a
        // TextView or binding throws ClassCastException.
        val textView = root.view as TextView
        // Shows the enum constant's name, for example "SPEED3".
        textView.text = speeds[position].run {
            name
        }
        textView.setOnClickListener(
            SpeedClickListener(this, position)
        )
        // Both branches set a color, because a recycled row would otherwise keep the color from
        // its earlier position.
        if (selectedIndex == position) {
            textView.setTextColor(
                MitaZaApplication.getInstance().getColor(R.color.royalBlue)
            )
        } else {
            textView.setTextColor(Color.WHITE)
        }
    }

    inner class SpeedHolder(val view: View) : RecyclerView.ViewHolder(view)
}

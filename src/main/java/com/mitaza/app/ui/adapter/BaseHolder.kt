/*
 * Base holder type that BaseAdapter subclasses create and bind.
 */
package com.mitaza.app.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseHolder(view: View) : RecyclerView.ViewHolder(view)

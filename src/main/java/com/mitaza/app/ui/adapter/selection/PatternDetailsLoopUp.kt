/*
 * A string-keyed selection lookup whose getItemDetails returns null for every motion event.
 */
package com.mitaza.app.ui.adapter.selection

import android.view.MotionEvent

import androidx.recyclerview.selection.ItemDetailsLookup

class PatternDetailsLoopUp : ItemDetailsLookup<String>() {
    override fun getItemDetails(e: MotionEvent): ItemDetails<String>? {
        return null
    }
}

/*
 * Sets the offsets around each item of a grid RecyclerView so that `spacing` is shared evenly
 * across the `spanCount` columns and `columnSpacing` separates the rows. With `includeEdge` the
 * outer left, right, top and bottom edges get spacing too; without it only the gaps between items
 * do.
 */
package com.mitaza.app.widget.recyclerview

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val columnSpacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view) // item position
        val column = position % spanCount // item column
        // Each column gets left plus right equal to `spacing`, or to double it at the edges. With
        // 3 columns and spacing 30 and edges on, the left/right offsets are 30/10, 20/20 and
        // 10/30. With edges off they are 0/20, 10/10 and 20/0.
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            // With edges on, only the first row gets a top gap and every item gets a bottom gap.
            // With edges off, every row but the first gets a top gap and no item gets a bottom
            // gap.
            if (position < spanCount) { // top edge
                outRect.top = columnSpacing
            }
            outRect.bottom = columnSpacing // item bottom
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) {
                outRect.top = columnSpacing // item top
            }
        }
    }
}

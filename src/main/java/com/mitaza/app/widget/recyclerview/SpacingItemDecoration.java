/*
 * Sets per-item spacing for RecyclerView grids and linear lists, in pixels converted from dp by
 * the Context constructors. getItemOffsets chooses the grid or linear path from the layout
 * manager. The grid path splits the total cross-axis spacing so every cell gets the same offset
 * sum, which keeps cell sizes equal. Along the scroll axis it adds inner spacing or edge spacing
 * depending on the row.
 */
package com.mitaza.app.widget.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;
    private int mEdgeSpace;
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }


    /**
     * @param space     dp
     * @param edgeSpace dp
     */
    public SpacingItemDecoration(int space, int edgeSpace, Context context) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 5 dp at density 2.75 is
        // 13.75, which becomes 14.
        mSpace = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                space,
                context.getResources().getDisplayMetrics()) + 0.5f);
        mEdgeSpace = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                edgeSpace,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public SpacingItemDecoration(int space, Context context) {
        this(space, 0, context);
    }

    private void setGridOffset(
            int orientation,
            int spanCount,
            Rect outRect,
            int itemPosition,
            int itemCount) {

        //////////////////////////////////////////////////////////////
        // 需要特殊处理保证 item 的宽度大小相同！！！
        int space = mSpace;
        int edgeSpace = mEdgeSpace;
        // Total cross-axis offset each cell receives: both edges plus all gaps, shared evenly.
        // Span 3, space 12 and edge 0 gives 8 per cell.
        float width = (edgeSpace * 2 + space * (spanCount - 1)) / (float) spanCount;

        float left, right, top, bottom;
        left = right = top = bottom = 0;

        // row is the index across the span (a column in a vertical grid); group is the index along
        // the scroll axis.
        int row = itemPosition % spanCount;
        int group = itemPosition / spanCount;

        if (orientation == GridLayoutManager.VERTICAL) {    //竖直 Grid 布局
            bottom = mSpace;

            if (edgeSpace == 0) {
                // Left grows with the column and right takes the rest. In the example the columns
                // get 0/8, 4/4 and 8/0, so each gap is 8+4 or 4+8 = 12. Math.max avoids dividing
                // by zero when spanCount is 1.
                left = (float) row * width / (float) Math.max(1, spanCount - 1);
                right = width - left;

                // Matches the last line, full or partial. With 7 items in span 3 only item 6
                // matches; with 6 items items 3 to 5 do.
                if ((itemCount - 1) / spanCount == group) { //控制最后一排有 space
                    top = bottom = 0;
                }
            } else {
                // A grid with a single row takes this branch, so its bottom stays mSpace rather
                // than the edge.
                if (itemPosition < spanCount) {
                    top = mEdgeSpace;
                } else if ((itemCount - 1) / spanCount == group) { //控制最后一排有 space
                    bottom = mEdgeSpace;
                }

                // Outer columns start at the edge and inner ones interpolate. Edge 4, space 12 and
                // span 3 give a width of 32/3 and left values 4, 5.33 and 6.67, so every gap is 12
                // before truncation.
                left = (float) edgeSpace + (float) (width - edgeSpace * 2) * (float) row / (float) Math.max(1, spanCount - 1);
                right = width - left;
            }

        } else {
            // A horizontal grid mirrors the vertical rules: row runs down a column, top and bottom
            // share the cross spacing, and right carries the gap between columns.
            right = mSpace;

            if (edgeSpace == 0) {
                top = (float) row * width / (float) Math.max(1, spanCount - 1);
                bottom = width - top;

                if ((itemCount - 1) / spanCount == group) {
                    right = 0;
                }
            } else {
                if (itemPosition < spanCount) {
                    left = mEdgeSpace;
                } else if ((itemCount - 1) / spanCount == group) {
                    right = mEdgeSpace;
                }

                top = (float) edgeSpace + (float) (width - edgeSpace * 2) * (float) row / (float) Math.max(1, spanCount - 1);
                bottom = width - top;
            }
        }

        // Truncation drops fractions; for example, 6.67 and 5.33 become 6 and 5, leaving an 11 px
        // gap.
        outRect.set((int) left, (int) top, (int) right, (int) bottom);

    }

    private void setLinearOffset(
            int orientation,
            Rect outRect,
            int itemPosition,
            int itemCount) {

        if (orientation == LinearLayoutManager.HORIZONTAL) {
            // A one-item list only matches this case, so it gets mSpace on the right instead of
            // the edge.
            if (itemPosition == 0) { // first item
                outRect.set(mEdgeSpace, 0, mSpace, 0);
            } else if (itemPosition == itemCount - 1) { // last item
                outRect.set(0, 0, mEdgeSpace, 0);
            } else {
                outRect.set(0, 0, mSpace, 0);
            }

        } else {
            if (itemPosition == 0) { // first item
                // Every item is padded by the edge on both sides; only the first and last items
                // get edge spacing at the top or bottom.
                outRect.set(mEdgeSpace, mEdgeSpace, mEdgeSpace, mSpace);
            } else if (itemPosition == itemCount - 1) { // last item
                outRect.set(mEdgeSpace, 0, mEdgeSpace, mEdgeSpace);
            } else {
                outRect.set(mEdgeSpace, 0, mEdgeSpace, mSpace);
            }
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();

        if (manager != null) {
            // GridLayoutManager extends LinearLayoutManager, so it must be tested first or grids
            // would get linear offsets. Any other manager leaves outRect unchanged.
            if (manager instanceof GridLayoutManager) {
                // 特殊处理：设置 item 的宽度大小相同
                GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                int orientation = gridLayoutManager.getOrientation();
                int spanCount = gridLayoutManager.getSpanCount();
                setGridOffset(orientation, spanCount, outRect, position, count);
            } else if (manager instanceof LinearLayoutManager) {
                int orientation = ((LinearLayoutManager) manager).getOrientation();
                setLinearOffset(orientation, outRect, position, count);
            }
        }

    }
}

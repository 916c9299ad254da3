// Stand-in for the swipe list library's divider decoration (com.yanzhenjie.recyclerview.widget),
// NOT the library itself: only the members the app calls. It draws a line of the given colour
// below every row but the last (and to the right of every column but the last in a grid).
package com.yanzhenjie.recyclerview.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DefaultItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int width;
    private final int height;

    /** A 4 px line. */
    public DefaultItemDecoration(@ColorInt int color) {
        this(color, 4, 4);
    }

    /** width: the gap between columns; height: the gap between rows (both in px). */
    public DefaultItemDecoration(@ColorInt int color, int width, int height) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        this.width = width;
        this.height = height;
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        int span = spanCount(parent);
        boolean lastRow = position >= count - (count % span == 0 ? span : count % span);
        boolean lastColumn = span == 1 || (position + 1) % span == 0;
        outRect.set(0, 0, lastColumn ? 0 : width, lastRow ? 0 : height);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int span = spanCount(parent);
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            boolean lastRow = position >= count - (count % span == 0 ? span : count % span);
            boolean lastColumn = span == 1 || (position + 1) % span == 0;
            if (!lastRow) {
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight() + (lastColumn ? 0 : width),
                        child.getBottom() + height, paint);
            }
            if (!lastColumn) {
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + width, child.getBottom(), paint);
            }
        }
    }
}

// Stand-in for the swipe list library's item click listener (com.yanzhenjie.recyclerview), NOT the
// library itself: only the members the app calls.
package com.yanzhenjie.recyclerview;

import android.view.View;

public interface OnItemClickListener {

    /** A tap on the row at adapterPosition (not on a child view that handles its own clicks). */
    void onItemClick(View view, int adapterPosition);
}

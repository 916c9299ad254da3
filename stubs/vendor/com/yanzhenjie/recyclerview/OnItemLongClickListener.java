// Stand-in for the swipe list library's item long-click listener (com.yanzhenjie.recyclerview),
// NOT the library itself: only the members the app calls.
package com.yanzhenjie.recyclerview;

import android.view.View;

public interface OnItemLongClickListener {

    /** A long press on the row at adapterPosition. */
    void onItemLongClick(View view, int adapterPosition);
}

// Stand-in for the swipe list library's menu click listener (com.yanzhenjie.recyclerview), NOT the
// library itself: only the members the app calls.
package com.yanzhenjie.recyclerview;

public interface OnItemMenuClickListener {

    /** A tap on one item of the swipe menu of the row at adapterPosition. */
    void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition);
}

// Stand-in for the swipe list library's menu state listener (com.yanzhenjie.recyclerview), NOT the
// library itself: only the members the app calls.
package com.yanzhenjie.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemMenuStateListener {

    int CLOSE = 0;
    int OPEN = 1;

    /** Called when the swipe menu of viewHolder's row has fully opened (OPEN) or closed (CLOSE). */
    void onMenuState(RecyclerView.ViewHolder viewHolder, int menuState);
}

// Stand-in for the swipe list library's menu bridge (com.yanzhenjie.recyclerview), NOT the library
// itself: only the members the app calls. It tells a menu click listener which row, which side and
// which item was tapped, and lets it close the menu.
package com.yanzhenjie.recyclerview;

import android.view.View;

public final class SwipeMenuBridge {

    private final SwipeMenuLayout layout;
    private final int direction;
    private final int position;
    private final View view;

    SwipeMenuBridge(SwipeMenuLayout layout, int direction, int position, View view) {
        this.layout = layout;
        this.direction = direction;
        this.position = position;
        this.view = view;
    }

    /** SwipeRecyclerView.LEFT_DIRECTION or RIGHT_DIRECTION. */
    public int getDirection() {
        return direction;
    }

    /** The index of the tapped item within its menu. */
    public int getPosition() {
        return position;
    }

    /** The row's swipe layout. */
    public View getView() {
        return layout;
    }

    /** The tapped menu item's view. */
    public View getItemView() {
        return view;
    }

    public void closeMenu() {
        layout.smoothCloseMenu();
    }
}

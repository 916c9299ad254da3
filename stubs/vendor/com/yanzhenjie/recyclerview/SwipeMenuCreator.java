// Stand-in for the swipe list library's menu creator (com.yanzhenjie.recyclerview), NOT the library
// itself: only the members the app calls.
package com.yanzhenjie.recyclerview;

public interface SwipeMenuCreator {

    /** Fills the menus of the row at position; a menu left empty is not shown. */
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position);
}

// Stand-in for the swipe list library's menu (com.yanzhenjie.recyclerview), NOT the library itself:
// only the members the app calls. A menu is the list of items shown on one side of a row.
package com.yanzhenjie.recyclerview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final List<SwipeMenuItem> items = new ArrayList<>(2);

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public void removeMenuItem(SwipeMenuItem item) {
        items.remove(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }

    public boolean hasMenuItems() {
        return !items.isEmpty();
    }
}
